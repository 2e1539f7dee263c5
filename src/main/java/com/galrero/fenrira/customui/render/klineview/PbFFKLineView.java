/*
 * Draws a candlestick chart of the records supplied by an IPKlineData source: a main price area,
 * up to three sub index areas below it and a time strip at the bottom, plus a crosshair,
 * trading-signal marks and band high/low labels. dataInit sets the item width, computes the
 * visible window and loads the indexes. drawInit lays out the areas from the bottom up, and onDraw
 * renders everything through drawKLineView and drawMain. The window state (m_iStart, m_iShowNum,
 * mOffset_right, m_iIndex, m_iItemWidth) is shared by every draw and hit-test method. Scroll, zoom
 * and jump handlers change m_iStart, mOffset_right or m_iItemWidth, then call getShowNum to
 * rebuild the window.
 */
package com.galrero.fenrira.customui.render.klineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.IPPopWindow;
import com.galrero.fenrira.customui.render.IPTouchEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbFFIndexView;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.index.PbIndexSelection;
import com.galrero.fenrira.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexCaculator;
import com.galrero.fenrira.customui.render.index.indexgraph.PbYCandle;
import com.galrero.fenrira.customui.render.index.indexgraph.TowerIndex;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.settings.PbKLineStyleSettingActivity;
import com.galrero.fenrira.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.fenrira.stockdetail.strategy.PbGDStrategy;
import com.galrero.fenrira.stockdetail.strategy.PbGDStrategySign;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFKLineView extends PbFFIndexView {
    /**
     * Smallest index distance kept between a pinned point and a dragged point by the two-point
     * getKLineInfo overloads; Integer.MIN_VALUE turns the rule off.
     */
    private int keepLastGap         = Integer.MIN_VALUE;
    public IPKlineData ipData;

    /**
     * Record under the crosshair, set by updatePopWindow; getPopPriceText and getHistoryLastBase
     * read it afterwards, so it can be null before the first pop-up.
     */
    private PbKLineRecord popRecord;
    /**
     * Arrow path reused by drawSignals, created on first use and reset for each sign.
     */
    public  Path signPath;
    /**
     * Left x of the right-hand time text, stored by drawBottomTime on every draw.
     */
    public int timeTextX = 0;
    /**
     * 十字线横线的纵坐标
     */
    public float popY;
    /**
     * Touch state source; when null, isPopinfoDisplay is false and no left scroll is reported.
     */
    public IPTouchEvent ipEvent;
    /**
     * Price pointer image, loaded lazily; getXRightPadding uses its width, so it also sets how
     * many candles fit on screen.
     */
    public Bitmap indicatorBmp;
    /**
     * Created on first use by getTowerIndexImpl and reused by drawKTower for every frame.
     */
    public TowerIndex towerIndex;

    /**
     * ipData must be assigned before getIndexSelection and setIpIndexData run, because later index
     * work reads the records through it.
     */
    public PbFFKLineView(@NonNull Context context, IPKlineData ipData, IPTouchEvent touchEvent) {
        super(context);
        this.ipData = ipData;
        this.ipEvent = touchEvent;
        indexSelection = getIndexSelection();
        setIpIndexData(indexSelection.getIndexDataImpls());
        mCurrentPoint = new PointF();
    }

    /**
     * 滑动过程中
     * 上次快速调用
     * 时间间隔太短.忽略
     */
    public long lastFilterTime;
    /**
     * Extra milliseconds by which a sharp direction change pushes lastFilterTime forward in
     * isScrollFiltered.
     */
    public int filterDelayMs    = 64;
    /**
     * A direction change that arrives sooner than this many milliseconds after the last accepted
     * scroll counts as a sharp turn.
     */
    public int sharpTurnMs      = 32;
    /**
     * Direction of the last accepted scroll, -1 for a negative distance and 1 otherwise.
     */
    public int lastScrollDirection;

    /**
     * Turns a pinch distance into an item width relative to the width at the start of the pinch.
     * Example: a 1080 px screen and a 30 px max width give ratio 36, so dx 72 adds 2 px to
     * m_iItemWidth_Base.
     */
    private float scaleWidthFromDx(float dx) {
        float ratio = mScreenSize.widthPixels / getMaxKlineWidth() * 1.0F;
        return m_iItemWidth_Base + dx / ratio;
    }

    private void loadIndicatorBitmap() {
        indicatorBmp = PbThemeManager.getInstance().getBitmapByResourceId("pb_push_needle");
    }

    /**
     * Draws the high label beside the candle instead of above it, vertically centred on
     * candleTopY. With rightArrow the arrow-prefixed text starts half an item width right of the
     * candle middle; otherwise the arrow-suffixed text ends half an item width to its left.
     */
    private void drawHighPriceWithArrow(Canvas canvas, String highPriceText, int candleTopY, int candleMidX, boolean rightArrow) {
        if (rightArrow) {
            String text = "- ->" + highPriceText;
            int textWidth = (int) mPaint.measureText(text);
            int textLeft = candleMidX + (int) m_iItemWidth / 2;
            PbViewTools.DrawText(canvas, text, textLeft, textLeft + textWidth, candleTopY - mFontH / 2, candleTopY + mFontH / 2, mPaint);
        } else {
            String text = highPriceText + "<- -";
            int textWidth = (int) mPaint.measureText(text);
            int textRight = candleMidX - (int) m_iItemWidth / 2;
            PbViewTools.DrawText(canvas, text, textRight - textWidth, textRight, candleTopY - mFontH / 2, candleTopY + mFontH / 2, mPaint);
        }
    }

    /**
     * Same layout as the high label, but the text band is placed above candleBottomY, between half
     * and one and a half font heights over it.
     */
    private void drawLowPriceWithArrow(Canvas canvas, String lowPriceText, int candleBottomY, int candleMidX, boolean rightArrow) {
        if (rightArrow) {
            String text = "- ->" + lowPriceText;
            int textWidth = (int) mPaint.measureText(text);
            int textLeft = (int) (candleMidX + m_iItemWidth / 2.0F);
            PbViewTools.DrawText(canvas, text, textLeft, textLeft + textWidth, candleBottomY - mFontH / 2, candleBottomY - mFontH * 3 / 2, mPaint);
        } else {
            String text = lowPriceText + "<- -";
            int textWidth = (int) mPaint.measureText(text);
            int textRight = candleMidX - (int) m_iItemWidth / 2;
            PbViewTools.DrawText(canvas, text, textRight - textWidth, textRight, candleBottomY - mFontH / 2, candleBottomY - mFontH * 3 / 2, mPaint);
        }
    }

    /**
     * Labels the high price of a candle in the up-candle colour. nearLeft is true when the candle
     * middle lies within two text widths plus one arrow width of the left edge (text 40 px, arrow
     * 20 px and left edge 10 px give midX < 110). Near the area top the label goes beside the
     * candle. Otherwise it is centred above the candle unless it would overflow the right edge
     * (arrow to the left) or sit too close to the left (arrow to the right).
     */
    private void drawMaxPriceMark(Canvas canvas, int candleMidX, int candleTopY, int highPrice) {
        mPaint.setColor(PbFFConstants.getYangCandleColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        int priceDecimal = getPriceDecimal();
        int priceRate = getPriceRate();
        String priceText = PbViewTools.getStringByPrice(highPrice, 1, priceDecimal, priceRate);
        int textWidth = (int) mPaint.measureText(priceText);
        int arrowWidth = (int) mPaint.measureText("- ->");
        boolean nearLeft = candleMidX < mLineLeft + textWidth * 2 + arrowWidth;
        if (isNearTop(candleTopY)) {
            drawHighPriceWithArrow(canvas, priceText, candleTopY, candleMidX, nearLeft);
        } else {
            // Half the text width, rounded down after taking one off; a 40 px text gives 19.
            int halfWidth = (textWidth - 1) / 2;
            int textRight = candleMidX + halfWidth;
            if (textRight > mLineRight) {
                drawHighPriceWithArrow(canvas, priceText, candleTopY - mFontH / 2, candleMidX, false);
            } else if (nearLeft) {
                drawHighPriceWithArrow(canvas, priceText, candleTopY - mFontH / 2, candleMidX, true);
            } else {
                PbViewTools.DrawText(canvas, priceText, candleMidX - halfWidth, textRight, candleTopY - mFontH, candleTopY, mPaint);
            }
        }
    }

    /**
     * 向左拖动时绘制竖排提示文字
     */
    private void drawScrollHint(Canvas canvas) {
        // Three conditions must all hold before the hint is drawn: the view is in the reback area,
        // a left drag is in progress, and the pull is at least 10 dp.
        if (!isInRebackArea()) {
            return;
        }
        if (ipEvent == null || !ipEvent.isScrollingLeft()) {
            return;
        }
        if (Math.abs(mOffset_right * getStepWidth()) < PbViewTools.dip2pxF(10.0F)) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        // One string per row, drawn top to bottom as a vertical column with an arrow string at
        // each end.
        String[] hintChars = {"<-", "\u7ee7", "\u7eed", "\u62d6", "\u52a8", "\u53ef", "\u7559", "\u51fa", "\u7a7a",
                "\u767d", "\u533a", "\u57df", "<-"};
        int charWidth = (int) mPaint.measureText("\u7ee7");
        // The column is at least one character wide, otherwise as wide as the blank space pulled
        // open on the right.
        int hintWidth = Math.max(charWidth, (int) (Math.abs(mOffset_right) * getStepWidth()));
        // Centres the column in the pulled blank space left of the right padding, then moves it 2
        // dp further left.
        int left = (int) (mLineRight - mLineLeft - getXRightPadding() - hintWidth / 2) - PbViewTools.dip2px(2.0F);
        int right = charWidth + left + PbViewTools.dip2px(2.0F);
        // isPortrait returns true in this class, so the column starts 20 dp below the main area
        // top.
        int topMargin = isPortrait() ? 20 : 10;
        int top = drawAR0.top + PbViewTools.dip2px(topMargin);
        int bottom = mFontH + top;
        // Each row is placed one font height below the previous one.
        for (int i = 0; i < hintChars.length; i++) {
            PbViewTools.DrawText(canvas, hintChars[i], left, right, top, bottom, mPaint);
            top += mFontH;
            bottom = top + mFontH;
        }
    }

    /**
     * Mirror of drawMaxPriceMark for the low price: down-candle colour, and isNearBottom decides
     * whether the label moves beside the candle.
     */
    private void drawMinPriceMark(Canvas canvas, int candleMidX, int candleBottomY, int lowPrice) {
        mPaint.setColor(PbFFConstants.getYinCandleColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        int priceDecimal = getPriceDecimal();
        int priceRate = getPriceRate();
        String priceText = PbViewTools.getStringByPrice(lowPrice, 1, priceDecimal, priceRate);
        int textWidth = (int) mPaint.measureText(priceText);
        int arrowWidth = (int) mPaint.measureText("- ->");
        boolean nearLeft = candleMidX < mLineLeft + textWidth * 2 + arrowWidth;
        if (isNearBottom(candleBottomY)) {
            drawLowPriceWithArrow(canvas, priceText, candleBottomY, candleMidX, nearLeft);
        } else {
            int halfWidth = (textWidth - 1) / 2;
            int textRight = candleMidX + halfWidth;
            if (textRight > mLineRight) {
                drawLowPriceWithArrow(canvas, priceText, candleBottomY, candleMidX, false);
            } else if (nearLeft) {
                drawLowPriceWithArrow(canvas, priceText, candleBottomY, candleMidX, true);
            } else {
                PbViewTools.DrawText(canvas, priceText, candleMidX - halfWidth, textRight, candleBottomY, candleBottomY - mFontH, mPaint);
            }
        }
    }

    /**
     * 分钟K线中绘制最后一个交易日的分隔线
     */
    private void drawDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit area, ArrayList<PbKLineRecord> lineData) {
        // Draws nothing unless the view type is a minute K-line.
        if (!isMinKLineView()) {
            return;
        }
        if (lineData == null || lineData.size() <= 0) {
            return;
        }
        // Walks back from the last record while tradeDate matches; index stops at the last record
        // of the previous trading day, or at -1 when every record shares one trade date.
        int lastTradeDate = lineData.get(lineData.size() - 1).tradeDate;
        int index = lineData.size() - 1;
        while (true) {
            if (index < 0) {
                index = -1;
                break;
            }
            if (lineData.get(index).tradeDate != lastTradeDate) {
                break;
            }
            index--;
        }
        // x is the left edge of the first record of the last day: with m_iStart 100 and index 149,
        // the line is 50 steps right of getDrawStart.
        if (isInVisibleArea(index)) {
            float x = (index + 1 - m_iStart) * getStepWidth() + getDrawStart();
            float bottomY = area.bottom;
            // A short 16 dp tick rising from the bottom of the area, not a full-height line.
            float topY = bottomY - PbViewTools.dip2px(16.0F);
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setColor(PbFFConstants.getDaySeparateLineColor());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(PbViewTools.dip2pxF(1.0F));
            canvas.drawLine(x, bottomY, x, topY, linePaint);
        }
    }

    /**
     * 波段高低价贴近上下边界时，放大边距重新计算纵向比例
     */
    private void adjustScaleForBandTouch(double[][] bandPrices, PbRenderView.PbDrawLimit limit, int end) {
        // Only the first few candles of the window are checked: checkNum covers the width of a
        // sample nine-character price label plus two. If a band high or low sits closer to the
        // area's max or min than the padding, the padding is widened and the vertical scale is
        // recomputed.
        if (bandPrices != null && bandPrices[0] != null && bandPrices[0].length > m_iStart) {
            double minGap = limit.minValue;
            int halfPadding = getVerticalPadding(getContext(), limit.isMainDrawLimit()) / 2;
            double paddingPrice = limit.padding / limit.YScale;
            int checkNum = (int) (mPaint.measureText("12345.678") / getStepWidth() + 2.0F);
            int checkEnd = Math.min(end, m_iStart + checkNum);
            boolean touched = false;
            for (int i = m_iStart; i < checkEnd; i++) {
                // Price distance of the band high from maxValue, or of the band low from minValue,
                // whichever is smaller.
                double gap = Math.min(Math.abs(limit.maxValue - bandPrices[0][i]),
                        Math.abs(bandPrices[1][i] - limit.minValue));
                // paddingPrice is the padding expressed in price units (pixels divided by YScale),
                // so both sides of the test use the same unit.
                if (gap < paddingPrice) {
                    minGap = Math.min(minGap, gap);
                    touched = true;
                }
            }
            if (touched) {
                PbLog.d("CEILTOUCH",
                        " ceil touch. price gap:" + minGap + " yscale:" + limit.YScale + " padding:" + limit.padding);
                // ratio = 2 - minGap/paddingPrice falls between 1 and 2; a gap of zero doubles the
                // half padding, and a gap of half the padding multiplies it by 1.5.
                double ratio = 1.0 - minGap / paddingPrice + 1.0;
                int newPadding = (int) (halfPadding * ratio);
                // The full price range is refitted between top + newPadding and bottom -
                // newPadding; mYScales is updated to match so later conversions use the new scale.
                limit.YScale = (limit.bottom - limit.top - newPadding * 2) / (limit.maxValue - limit.minValue);
                limit.padding = newPadding;
                mYScales = limit.YScale;
                PbLog.d("CEILTOUCH",
                        " recaculated Y scale" + limit.YScale + " ratio:" + ratio + "  padding:" + limit.padding);
            }
        }
    }

    /**
     * Number of candles kept on screen when scrolled fully right: a third of the screen count,
     * capped by the record count (screen 60 gives 20; only 10 records give 10).
     */
    private int getEdgeKlineNum(int klineNum) {
        return Math.min(m_iScreenNum / 3, klineNum);
    }

    /**
     * Builds the price text for the pop-up. In follow-kline mode it is the close of popRecord.
     * Otherwise the touch y picks the area: the main area (or anything above it) converts the
     * clamped popY, a sub area asks its bound index for the first label at that value, and a touch
     * below the last sub area uses the value at that area's bottom. Without a match the text stays
     * "--".
     */
    private String getPopPriceText(float x, float y) {
        PbStockRecord stockRecord = ipData.getStockRecord();
        String priceText = "--";
        if (isCrossLineFollowKline()) {
            if (popRecord != null) {
                priceText = PbViewTools.getStringByPrice(popRecord.close, stockRecord.HQRecord.nLastPrice,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
            }
            return priceText;
        }
        if (isYInRect(y, drawAR0) || y < drawAR0.top) {
            float clampedY = Math.min(drawAR0.bottom, Math.max(popY, drawAR0.top));
            return PbViewTools.getStringByPrice(y == drawAR0.top ? (int) drawAR0.minValue : drawAR0.getValueFromY(clampedY),
                    stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
        }
        // 副图区域
        for (PbRenderView.PbDrawLimit area : subViews) {
            if (!isYInRect(y, area)) {
                continue;
            }
            double value = area.getValueFromY(y);
            if (area.getBindIndex() != null && area.getBindIndex().getIndexImpls() != null) {
                priceText = area.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
            }
            break;
        }
        // A touch below every area overrides the loop result with the last sub area's bottom
        // value, if that area has an index bound.
        if (y > getLastDrawBottom() && subViews.size() > 0) {
            PbRenderView.PbDrawLimit lastArea = subViews.get(subViews.size() - 1);
            double value = lastArea.getValueFromY(lastArea.bottom);
            if (lastArea.getBindIndex() != null && lastArea.getBindIndex().getIndexImpls() != null) {
                return lastArea.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
            }
        }
        return priceText;
    }

    /**
     * Day cycles split the eight-digit date string into 4-2-2 parts joined by dashes; if that
     * string is too short, substring throws and the raw string is used. Other cycles show the last
     * four date digits plus hh:mm taken from time/100 (time 93000 becomes 930).
     */
    private String formatKLineTime(int cycle, PbKLineRecord record) {
        String time;
        if (isDayCycle(cycle)) {
            String date = PbSTD.getDateSringyyyymmdd(record.date);
            try {
                time = String.format("%s-%s-%s", date.substring(0, 4), date.substring(4, 6), date.substring(6, 8));
            } catch (Exception e) {
                time = PbSTD.getDateSringyyyymmdd(record.date);
            }
        } else {
            String date = PbSTD.getDateSringyyyymmdd(record.date);
            time = (date.length() >= 4 ? date.substring(date.length() - 4) : date) + " "
                    + PbSTD.getTimeSringhhmm(record.time / 100);
        }
        return time;
    }

    /**
     * Read from preferences on every call, so a settings change applies on the next draw or touch
     * without reloading the view.
     */
    private boolean isCrossLineFollowKline() {
        return PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
    }

    private boolean isMinKLineView() {
        if (ipData != null) {
            return PbViewTools.isMinKLineType(ipData.getViewType());
        }
        return false;
    }

    /**
     * Debounces scroll events. A negative span means a sharp turn pushed lastFilterTime into the
     * future, and every event is dropped until the clock passes it. Example: last accepted at T, a
     * reverse scroll at T+20 is under 32 ms, so lastFilterTime becomes T+64 and events before T+64
     * are filtered. Direction and time are recorded only for accepted events.
     */
    private boolean isScrollFiltered(float dx) {
        long span = System.currentTimeMillis() - lastFilterTime;
        boolean directionChanged = getScrollDirection(dx) != lastScrollDirection;
        if (span < 0L) {
            PbLog.d("PbFFKLINE_OFFSET", " --- filter --- until " + filterDelayMs + " ms later. span:" + span);
            return true;
        }
        if (directionChanged && span < sharpTurnMs) {
            PbLog.d("PbFFKLINE_OFFSET", " --- filter --- is a sharp turn. span:" + span);
            lastFilterTime += (long) filterDelayMs;
            return true;
        }
        lastScrollDirection = getScrollDirection(dx);
        lastFilterTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Snaps m_iStart to the right-end limit or to 0, then derives mOffset_right from it. The left
     * check runs second, so with very few records 0 wins. Example: 200 records, screen 60, edge
     * 20, right end gives start 180 and offset 200-180-60 = -40, a negative offset meaning blank
     * space on the right.
     */
    private void clampStartToEnds() {
        int nLineNum = ipData.getKLineRecords().size();
        int nKLineEdgeNum = getEdgeKlineNum(nLineNum);
        if (isRightEnd()) {
            m_iStart = nLineNum - nKLineEdgeNum;
        }
        if (isLeftEnd()) {
            m_iStart = 0;
        }
        mOffset_right = nLineNum - m_iStart - m_iScreenNum;
    }

    /**
     * Keeps the item width within the limits set in PbFFConstants.
     */
    private void clampItemWidth() {
        float maxKlineWidth = getMaxKlineWidth();
        float minKlineWidth = getMinKlineWidth();
        if (m_iItemWidth > maxKlineWidth) {
            m_iItemWidth = maxKlineWidth;
        }
        if (m_iItemWidth < minKlineWidth) {
            m_iItemWidth = minKlineWidth;
        }
    }

    /**
     * Chooses the candle colour and fill from open versus close; a doji (close equals open) is
     * always hollow in the cross-star colour.
     */
    private void setCandlePaint(PbKLineRecord data, boolean isYangHollow, boolean isYinHollow) {
        if (data.close > data.open) {
            linePaint.setColor(PbFFConstants.getYangCandleColor());
            setPaintStyle(linePaint, isYangHollow);
        } else if (data.close < data.open) {
            linePaint.setColor(PbFFConstants.getYinCandleColor());
            setPaintStyle(linePaint, isYinHollow);
        } else {
            linePaint.setColor(PbFFConstants.getCrossStarColor());
            setPaintStyle(linePaint, true);
        }
    }

    /**
     * Pull distance in pixels: 30 dp in portrait, 50 dp otherwise.
     */
    private int getReBackDistance() {
        return PbViewTools.dip2px(isPortrait() ? 30.0F : 50.0F);
    }

    /**
     * Pulled distance in pixels divided by the value of getReBackDistance converted again through
     * dip2pxF.
     */
    private float getReBackRatio() {
        return Math.abs(mOffset_right * getStepWidth()) / PbViewTools.dip2pxF(getReBackDistance());
    }

    private BaseIndexImpl getTowerIndexImpl() {
        if (towerIndex == null) {
            towerIndex = new TowerIndex();
        }
        return towerIndex;
    }

    /**
     * Maps a sign's colour name to a theme colour, ignoring case; any other non-empty name gets
     * the down colour, and a null sign or empty name gets the default signal colour.
     */
    private void setSignPaint(Paint paint, PbGDStrategySign sign) {
        int color;
        if (sign != null && !TextUtils.isEmpty(sign.color)) {
            if (sign.color.equalsIgnoreCase("red")) {
                color = PbThemeManager.getInstance().getUpColor();
            } else if (sign.color.equalsIgnoreCase("magenta")) {
                color = PbThemeManager.getInstance().getColorById("c_sign_magenta");
            } else if (sign.color.equalsIgnoreCase("cyan")) {
                color = PbThemeManager.getInstance().getColorById("c_sign_cyan");
            } else {
                color = PbThemeManager.getInstance().getDownColor();
            }
        } else {
            color = getDefaultSignalColor();
        }
        paint.setColor(color);
    }

    private void setYangPaint(Paint paint, boolean isYangHollow) {
        paint.setColor(PbFFConstants.getYangCandleColor());
        setPaintStyle(paint, isYangHollow);
    }

    private void setYinPaint(Paint paint, boolean isYinHollow) {
        paint.setColor(PbFFConstants.getYinCandleColor());
        setPaintStyle(paint, isYinHollow);
    }

    /**
     * Sets priceMovement, the price step used to round grid and label prices. It first tries the
     * stock's own step and stops there unless that is zero or above the base price. It then takes
     * the step derived from all record highs if it is smaller.
     */
    @Override
    public void calculatePriceStep() {
        ArrayList<PbKLineRecord> lineData = ipData.getKLineRecords();
        if (lineData == null || lineData.size() == 0) {
            return;
        }

        if (priceMovement == 0) {
            priceMovement = getStockPriceMove();
        }

        boolean isNeedRefresh = priceMovement == 0 || isPriceMoveAboveBasePrice(priceMovement);

        if (!isNeedRefresh) {
            return;
        }

        // 初始化根据k线的实际价格来决定
        ArrayList<Integer> highs = new ArrayList<>();
        for (PbKLineRecord record : lineData) {
            highs.add(record.high);
        }

        float movement = getPriceMoveFromData(highs);
        if (priceMovement == 0 || movement < priceMovement) {
            priceMovement = movement;
            PbLog.d(PbFFView.TAG + "-priceMovement-", " klineview calculate price movement:" + priceMovement);
        }

    }

    /**
     * Order matters: the item width must be set before getShowNum divides by the step width, and
     * indexes are loaded before the price step is computed.
     */
    @Override
    public void dataInit() {
        PbLog.i(PbFFView.TAG + "-dataInit-", "kline view dataInit");
        initItemWith();
        getShowNum();
        indexSelection.loadAllSelectedIndexes();
        updateIndexData(indexSelection.getIndexDataImpls());
        calculatePriceStep();
    }

    public void drawBackground(Canvas canvas) {
        drawBorder(canvas);
    }

    /**
     * Called twice per frame by drawMain. The first call, with a null canvas, only rescales
     * drawAR0. The second, after the candles, draws the band labels. priceBands[0] holds band
     * highs and priceBands[1] band lows, indexed by absolute record index; a zero entry means no
     * band mark for that candle.
     */
    public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> klineData, PbRenderView.PbDrawLimit areaMain) {
        double[][] priceBands = {{}, {}};
        boolean isBand = PbContractDetailUtil.isBandHighLowPriceOpen();

        if (isBand) {
            priceBands = IndexCaculator.getBandPrices(m_iStart, klineData.size(), getIndexInputRecords(), m_iScreenNum);
            // Called by drawMain with no canvas before the candles are drawn: only the vertical
            // scale of drawAR0 is adjusted for the band prices. A view that draws no band marks
            // overrides this method and keeps its scale.
            if (canvas == null) {
                int lastKLine = Math.min(m_iStart + m_iShowNum, klineData.size());
                adjustScaleForBandTouch(priceBands, drawAR0, lastKLine);
                return;
            }
        }

        if (isBand) {
            // Starts at the left edge of the first visible candle, shifted by the area's xOffset
            // in steps.
            int startX = (int) (getDrawStart() + areaMain.xOffset * getStepWidth());

            for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {

                if (i >= klineData.size()) {
                    break;
                }
                double bandHighPrice = priceBands[0][i];
                double bandLowPrice = priceBands[1][i];

                if (bandHighPrice != 0 || bandLowPrice != 0) {

                    PbYCandle yCandle = getYCandle(klineData.get(i), areaMain);

                    int candlePrice1 = (int) yCandle.high;
                    int candlePrice2 = (int) yCandle.low;

                    // Middle x of the candle: its left edge plus half of one less than the item
                    // width.
                    int localX = (int) (startX + (m_iItemWidth - 1f) / 2f);

                    if (bandHighPrice != 0) {
                        // Candles that already carry the window max or min label, set by
                        // drawMaxHighPrice and drawMinLowPrice during drawKline earlier in the
                        // same frame, are skipped so the two labels don't overlap.
                        if (i != mMaxPriceKlineIndex) {
                            drawMaxPriceMark(canvas, localX, candlePrice1, (int) bandHighPrice);
                        }
                    }

                    if (bandLowPrice != 0) {
                        if (i != mMinPriceKlineIndex) {
                            drawMinPriceMark(canvas, localX, candlePrice2, (int) bandLowPrice);
                        }
                    }
                }

                startX = (int) (startX + getStepWidth());
            }
        }
    }

    /**
     * Right-aligns the time of the last visible record, index m_iStart + m_iShowNum - 1, 2 px
     * inside the right edge; an index outside the records leaves "--".
     */
    public void drawBottomTime(Canvas canvas, int cycle, ArrayList<PbKLineRecord> lineData) {
        String leftTime = "--";

        int nRealDataItemNum = m_iShowNum;

        if (nRealDataItemNum + m_iStart - 1 >= 0 && nRealDataItemNum + m_iStart - 1 < lineData.size()) {
            PbKLineRecord data = lineData.get(nRealDataItemNum + m_iStart - 1);
            leftTime = formatKLineTime(cycle, data);
        }

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        float nFontSize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(nFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        int nTimeTextWidth = (int) mPaint.measureText(leftTime);

        timeTextX = mLineRight - 2 - nTimeTextWidth;
        int timeTextBottom = getTimeTextBottom();
        PbViewTools.DrawText(canvas, leftTime, mLineRight - 2 - nTimeTextWidth, mLineRight - 2, timeTextBottom, timeTextBottom + mFontH, mPaint);
    }

    public void drawEntrustLine(Canvas canvas) {
        drawEntrustLine(canvas, ipData.getCodeInfo(), getStockRecord());
    }

    public void drawHoldingLine(Canvas canvas) {
        drawHoldingLine(canvas, ipData.getCodeInfo(), getStockRecord());
    }

    /**
     * Draws the pointer image at the right edge, vertically centred on the latest price. It is
     * skipped when there is no quote, or when its top would fall outside the main area.
     */
    public void drawIndicator(Canvas canvas) {
        // 画指针

        PbStockRecord stockRecord = getStockRecord();

        if (stockRecord == null || stockRecord.HQRecord == null) {
            return;
        }

        if (indicatorBmp == null) {
            loadIndicatorBitmap();
        }
        int nPointerHeight;
        int y = 0;
        int arrowX;
        int arrowY;

        // Half the bitmap height, so the image's middle lines up with the price y.
        nPointerHeight = indicatorBmp.getHeight() / 2;

        y = drawAR0.getYFromValue(stockRecord.HQRecord.nLastPrice) - nPointerHeight;

        if (y < drawAR0.bottom
                && y > drawAR0.top) {
            arrowX = 0 + mLineRight - indicatorBmp.getWidth();
            arrowY = y;
            canvas.drawBitmap(indicatorBmp, arrowX, arrowY, null);
        }
    }

    /**
     * Lays out the areas from the bottom up: the time strip, then 1 to 3 sub index areas of equal
     * height separated by getSpaceOfSub, and the main area gets what remains from one font height
     * below the top. subViews is cleared first, so the list always matches showSubViewNum after
     * this call.
     */
    @Override
    public void drawInit(Rect rectSize) {

        mLineLeft = rectSize.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = rectSize.right - HORIZONTAL_MARGIN_BORDER_RIGHT;

        if (subViews == null) subViews = new ArrayList<>();
        subViews.clear();

        if (drawAR0 == null)
            drawAR0 = new PbRenderView.PbDrawLimit(0);

        int nTop = rectSize.top;
        int nLineBottom;

        // 底部时间区域高度
        int nBottomHeight = getBottomTimeHeight();

        // Bottom edge of the lowest sub area: above the time strip and the vertical border margin.
        nLineBottom = rectSize.bottom - VERTICAL_MARGIN_BORDER - nBottomHeight;

        // With no sub areas the main area reaches down to the time strip, without the border
        // margin.
        if (showSubViewNum == 0) {
            mLineBottomY = rectSize.bottom - nBottomHeight;
        } else if (showSubViewNum == 1) {
            PbRenderView.PbDrawLimit area = new PbRenderView.PbDrawLimit(1);

            area.bottom = nLineBottom;
            area.top = nLineBottom - getSubViewHeight();

            mLineBottomY = area.top - getSpaceOfSub();

            subViews.add(area);
        } else if (showSubViewNum == 2) {
            PbRenderView.PbDrawLimit areaSub1 = new PbRenderView.PbDrawLimit(1);
            PbRenderView.PbDrawLimit areaSub2 = new PbRenderView.PbDrawLimit(2);

            areaSub2.bottom = nLineBottom;
            areaSub2.top = nLineBottom - getSubViewHeight();

            areaSub1.bottom = areaSub2.top - getSpaceOfSub();
            areaSub1.top = areaSub1.bottom - getSubViewHeight();

            mLineBottomY = areaSub1.top - getSpaceOfSub();

            subViews.add(areaSub1);
            subViews.add(areaSub2);
        } else if (showSubViewNum == 3) {
            PbRenderView.PbDrawLimit areaSub1 = new PbRenderView.PbDrawLimit(1);
            PbRenderView.PbDrawLimit areaSub2 = new PbRenderView.PbDrawLimit(2);
            PbRenderView.PbDrawLimit areaSub3 = new PbRenderView.PbDrawLimit(3);

            areaSub3.bottom = nLineBottom;
            areaSub3.top = nLineBottom - getSubViewHeight();

            areaSub2.bottom = areaSub3.top - getSpaceOfSub();
            areaSub2.top = areaSub2.bottom - getSubViewHeight();

            areaSub1.bottom = areaSub2.top - getSpaceOfSub();
            areaSub1.top = areaSub1.bottom - getSubViewHeight();

            mLineBottomY = areaSub1.top - getSpaceOfSub();

            subViews.add(areaSub1);
            subViews.add(areaSub2);
            subViews.add(areaSub3);
        }

        drawAR0.top = nTop + mFontH;
        drawAR0.bottom = mLineBottomY;
        drawAR0.right = mLineRight;
        drawAR0.left = mLineLeft;

        mLineTopY = drawAR0.top;
        // Quarter of the main area height, plus the main area's vertical middle one pixel lower.
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;

        mLineMidY = (int) (mLineTopY + (mLineBottomY - mLineTopY) / 2.0) + 1;

        // Binds the indexes only after every area exists, so each index gets its final rectangle.
        bindIndexImplToArea();
    }

    /**
     * OHLC bar mode, looping over the visible window from m_iStart with x advancing one step per
     * record. bHoldLineShowOnRight is cleared once any candle starts at or right of the chart
     * centre, and xEnd keeps the middle x of the last drawn candle.
     */
    public void drawKBar(Canvas canvas, PbRenderView.PbDrawLimit area, ArrayList<PbKLineRecord> lineData) {
        int mLineRight = this.mLineRight;

        int nLineNum = lineData.size();
        float centerX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;

        float nNextCoordX = getDrawStart();
        PbKLineRecord data;

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getBaseKlineColor());

        PbYCandle yCandle;
        boolean bDrawn_High = false;
        boolean bDrawn_Low = false;

        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {

            if (i >= nLineNum) {
                break;
            }

            data = lineData.get(i);

            yCandle = getYCandle(data, area);

            float nCandleMiddleX = nNextCoordX + m_iItemWidth / 2.0f;

            //绘制最高价
            int candlePrice1 = (int) yCandle.high;
            int candlePrice2 = (int) yCandle.low;

            // The max and min labels go only on the first candle that matches the window extreme;
            // the returned flags carry that across iterations.
            bDrawn_High = drawMaxHighPrice(canvas, (int) nCandleMiddleX, bDrawn_High, data, candlePrice1, i);
            bDrawn_Low = drawMinLowPrice(canvas, (int) nCandleMiddleX, bDrawn_Low, data, candlePrice2, i);

            setCandlePaint(data, true, true);
            drawKBarLine(canvas, nCandleMiddleX, yCandle, linePaint);

            /**
			 * 最右一根K线在中间线右端？
			 */
            if (nNextCoordX >= centerX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = nCandleMiddleX;

            nNextCoordX += getStepWidth();
        }
    }

    /**
     * Close tick to the right of the middle, open tick to the left, and a vertical stroke from
     * high to low.
     */
    public void drawKBarLine(Canvas canvas, float middleX, PbYCandle ycoord, Paint paint) {
        canvas.drawLine(middleX, ycoord.close, middleX + m_iItemWidth / 2f, ycoord.close, paint);
        canvas.drawLine(middleX, ycoord.open, middleX - m_iItemWidth / 2f, ycoord.open, paint);
        canvas.drawLine(middleX, ycoord.high, middleX, ycoord.low, paint);
    }

    /**
     * Filled or hollow candle mode; colour and fill come from setCandlePaint using the theme
     * hollow settings read once per call.
     */
    public void drawKCandle(Canvas canvas, PbRenderView.PbDrawLimit area, ArrayList<PbKLineRecord> lineData) {
        int mLineRight = this.mLineRight;

        int nLineNum = lineData.size();
        float centerX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;

        float nNextCoordX = getDrawStart();
        PbKLineRecord data;

        float realWidth;
        PbFFConstants.getBaseKlineColor();

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);

        // The stroke width is capped at the item width so thin candles at a small zoom are not
        // drawn wider than one step.
        if (strokeWithKCandle > m_iItemWidth)
            realWidth = m_iItemWidth;
        else
            realWidth = strokeWithKCandle;

        linePaint.setStrokeWidth(realWidth);
        linePaint.setStyle(Paint.Style.FILL);

        PbYCandle yCandle;
        boolean bDrawn_High = false;
        boolean bDrawn_Low = false;
        boolean isYangHollow = isYangHollow();
        boolean isYinHollow = isYingHollow();
        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= nLineNum) {
                break;
            }
            data = lineData.get(i);

            yCandle = getYCandle(data, area);
            float nCandleMiddleX = nNextCoordX + m_iItemWidth / 2f;

            //绘制最高价
            int candlePrice1 = (int) yCandle.high;
            int candlePrice2 = (int) yCandle.low;

            bDrawn_High = drawMaxHighPrice(canvas, (int) nCandleMiddleX, bDrawn_High, data, candlePrice1, i);
            bDrawn_Low = drawMinLowPrice(canvas, (int) nCandleMiddleX, bDrawn_Low, data, candlePrice2, i);

            setCandlePaint(data, isYangHollow, isYinHollow);
            drawKRect(canvas, nNextCoordX, nCandleMiddleX, data, yCandle, linePaint);

            /**
			 * 最右一根K线在中间线右端？
			 */
            if (nNextCoordX >= centerX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = nCandleMiddleX;

            nNextCoordX += getStepWidth();
        }
    }

    /**
     * Close-line mode: one path through the close y at each visible candle's middle, drawn with a
     * single drawPath. The first point uses moveTo so the path does not start at the origin.
     */
    public void drawKClose(Canvas canvas, PbRenderView.PbDrawLimit area, ArrayList<PbKLineRecord> lineData) {
        int mLineRight = this.mLineRight;

        int nLineNum = lineData.size();
        float centerX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;

        float nNextCoordX = getDrawStart();
        PbKLineRecord data;
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getBaseKlineColor());

        PbYCandle yCandle;

        float nCandleMiddleX;
        boolean isFirst = true;

        basePath.reset();

        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= nLineNum) {
                break;
            }
            data = lineData.get(i);
            yCandle = getYCandle(data, area);

            nCandleMiddleX = nNextCoordX + m_iItemWidth / 2;

            if (isFirst) {
                basePath.moveTo(nCandleMiddleX, yCandle.close);
                isFirst = false;
            }

            basePath.lineTo(nCandleMiddleX, yCandle.close);

            /**
             * 最右一根K线在中间线右端？
             */
            if (nNextCoordX >= centerX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = nCandleMiddleX;

            nNextCoordX += getStepWidth();
        }

        canvas.drawPath(basePath, linePaint);
    }

    /**
     * 画K线图
     */
    public void drawKLineView(Canvas canvas) {
        drawBackground(canvas);
        drawMain(canvas);

        drawSubIndex(canvas);

        drawRule(canvas);
        drawIndicator(canvas);
    }

    /**
     * 画K线（普通方柱）
     *
     * @param nNextCoordX 当前K线的左侧横坐标
     */
    public void drawKRect(Canvas canvas, float nNextCoordX, float nCandleMiddleX, PbKLineRecord data, PbYCandle candle, Paint linePaint) {
        float candleOpen = candle.open;
        float candleHigh = candle.high;
        float candleLow = candle.low;
        float candleClose = candle.close;

        // 收盘>开盘,阳线
        if (data.close > data.open) {

            if (candleOpen == candleClose) {
                mRectTemp.set(nNextCoordX, candleClose - 1, nNextCoordX
                        + m_iItemWidth, candleOpen);
            } else {
                mRectTemp.set(nNextCoordX, candleClose, nNextCoordX
                        + m_iItemWidth, candleOpen);
            }
            canvas.drawRect(mRectTemp, linePaint);

            canvas.drawLine(nCandleMiddleX, candleClose, nCandleMiddleX,
                    candleHigh, linePaint);
            canvas.drawLine(nCandleMiddleX, candleOpen, nCandleMiddleX,
                    candleLow, linePaint);

        } else if (data.close < data.open) {
            // 收盘<开盘,阴线
            if (candleOpen == candleClose) {
                mRectTemp.set(nNextCoordX, candleOpen - 1, nNextCoordX
                        + m_iItemWidth, candleClose);
            } else {
                mRectTemp.set(nNextCoordX, candleOpen, nNextCoordX
                        + m_iItemWidth, candleClose);
            }
            canvas.drawRect(mRectTemp, linePaint);

            canvas.drawLine(nCandleMiddleX, candleClose, nCandleMiddleX,
                    candleLow, linePaint);
            canvas.drawLine(nCandleMiddleX, candleOpen, nCandleMiddleX,
                    candleHigh, linePaint);

        } else {
            // 开盘==收盘,十字星
            linePaint.setColor(PbFFConstants.getCrossStarColor());

            // Doji: a horizontal line at the open across the item width, plus the full high-to-low
            // line.
            canvas.drawLine(nNextCoordX, candleOpen, nNextCoordX
                    + m_iItemWidth, candleOpen, linePaint);
            canvas.drawLine(nCandleMiddleX, candleHigh, nCandleMiddleX,
                    candleLow, linePaint);

        }

    }

    /**
     * 画K线（塔形方柱）
     */
    public void drawKTower(Canvas canvas, PbRenderView.PbDrawLimit area, ArrayList<PbKLineRecord> lineData) {
        int mLineRight = this.mLineRight;

        int nLineNum = lineData.size();
        float centerX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;

        float nNextCoordX = getDrawStart();
        PbKLineRecord data;

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.FILL);

        PbYCandle yCandle;
        float nCandleMiddleX;
        boolean bDrawn_High = false;
        boolean bDrawn_Low = false;

        int nYangHighY = 0;
        int nYangLowY = 0;
        int nYinHighY = 0;
        int nYinLowY = 0;

        boolean isYangHollow = isYangHollow();
        boolean isYinHollow = isYingHollow();
        double[][] towerData = getTowerIndexImpl().getIndexData(lineData.size(), lineData);
        final double[] yangHigh = towerData[0];
        final double[] yangLow = towerData[1];
        final double[] yinHigh = towerData[2];
        final double[] yinLow = towerData[3];

        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= nLineNum) {
                break;
            }
            data = lineData.get(i);
            yCandle = getYCandle(data, area);
            nCandleMiddleX = nNextCoordX + m_iItemWidth / 2f;

            //绘制最高价
            int candlePrice1 = (int) yCandle.high;
            int candlePrice2 = (int) yCandle.low;

            bDrawn_High = drawMaxHighPrice(canvas, (int) nCandleMiddleX, bDrawn_High, data, candlePrice1, i);
            bDrawn_Low = drawMinLowPrice(canvas, (int) nCandleMiddleX, bDrawn_Low, data, candlePrice2, i);

            if (yangHigh[i] >= yangLow[i] && yangLow[i] != 0) {
                nYangHighY = area.formatCeil(area.getYFromValue(yangHigh[i]));
                nYangLowY = area.formatCeil(area.getYFromValue(yangLow[i]));

                if (nYangLowY - nYangHighY < 1) {
                    nYangLowY = nYangHighY + 1;
                }

            } else {
                nYangLowY = 0;
                nYangHighY = 0;
            }

            if (yinHigh[i] >= yinLow[i] && yinLow[i] != 0) {

                nYinHighY = area.formatCeil(area.getYFromValue(yinHigh[i]));
                nYinLowY = area.formatCeil(area.getYFromValue(yinLow[i]));

                if (nYinLowY - nYinHighY < 1) {
                    nYinLowY = nYinHighY + 1;
                }
            } else {
                nYinHighY = 0;
                nYinLowY = 0;
            }

            // The up rectangle is skipped when it starts at the same y as the down rectangle or
            // has zero height (including the zeroed, unused case); the down rectangle is then
            // drawn on top.
            boolean bEqual = nYangHighY == nYinHighY;
            if (nYangHighY == nYangLowY) {
                bEqual = true;
            }
            if (!bEqual) {
                mRectTemp.set(nNextCoordX, nYangHighY, nNextCoordX + m_iItemWidth, nYangLowY);
                setYangPaint(linePaint, isYangHollow);
                canvas.drawRect(mRectTemp, linePaint);
            }

            mRectTemp.set(nNextCoordX, nYinHighY, nNextCoordX + m_iItemWidth, nYinLowY);
            setYinPaint(linePaint, isYinHollow);
            canvas.drawRect(mRectTemp, linePaint);

            if (nNextCoordX >= centerX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = nCandleMiddleX;
            nNextCoordX += getStepWidth();
        }
    }

    /**
     * A mouse-wheel scroll forces close-line mode. Otherwise the setting string picks a mode, and
     * any value other than CLOSE, BAR or TOWER draws candles.
     */
    public void drawKline(Canvas canvas, PbRenderView.PbDrawLimit drawAR0, ArrayList<PbKLineRecord> klineData, boolean isFTMouseScroll) {
        if (isFTMouseScroll) {
            drawKClose(canvas, drawAR0, klineData);
            return;
        }

        String klineFormMode = PbSettingDataManager.getKlineFormType();
        if (klineFormMode.equals("CLOSE")) {
            drawKClose(canvas, drawAR0, klineData);
        } else if (klineFormMode.equals("BAR")) {
            drawKBar(canvas, drawAR0, klineData);
        } else if (klineFormMode.equals("TOWER")) {
            drawKTower(canvas, drawAR0, klineData);
        } else {
            drawKCandle(canvas, drawAR0, klineData);
        }
    }

    /**
     * Left-aligns the time of the first visible record 2 px inside the left edge; an m_iStart
     * outside the records leaves "--".
     */
    public void drawLeftTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> lineData) {
        String leftTime = "--";

        if (m_iStart >= 0 && m_iStart < lineData.size()) {
            PbKLineRecord data = lineData.get(m_iStart);
            leftTime = formatKLineTime(cycle, data);
        }

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        float nFontSize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(nFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        int nTimeTextWidth = (int) mPaint.measureText(leftTime);

        int timeTextBottom = getTimeTextBottom();
        PbViewTools.DrawText(canvas, leftTime, mLineLeft + 2,
                mLineLeft + 2 + nTimeTextWidth,
                timeTextBottom, timeTextBottom + mFontH, mPaint);
    }

    /**
     * Main-area pipeline; each guard returns before drawing anything. Indicator values are fetched
     * first because getCeilMainValue uses them for the price range. setKLineScale and the
     * null-canvas band pass must run before any price-to-y conversion. The candles must be drawn
     * before the second band pass so the max and min candle indices are current.
     */
    public void drawMain(Canvas canvas) {
        ArrayList<PbKLineRecord> lineData = getKLineRecords();

        if (lineData == null) {
            return;
        }

        int nLineNum = lineData.size();
        if (nLineNum == 0) {
            return;
        }
        if (getStockRecord() == null) {
            return;
        }

        if (m_iIndex < 0) {
            return;
        }
        if (lineData.size() <= m_iStart) {
            return;
        }
        if (m_iShowNum < 0) {
            return;
        }

        int cycle = getCycle();
        Pair<Double, Double> ceilMainValue;

        double[][] indicatorValues;
        if (cacheIndexMode) {
            indicatorValues = getIndexDataFromLimit(drawAR0, false);
        } else {
            indicatorValues = getIndexDataFromLimit(drawAR0, true);
        }

        // Price range of the window, taken from the records and the main indicator values.
        ceilMainValue = getCeilMainValue(lineData, indicatorValues);

        drawMainTitle(canvas, drawAR0, getMainIndex(), indicatorValues);

        setKLineScale(ceilMainValue, drawAR0);
        drawBandHighLowPrice(null, lineData, drawAR0);
        drawGBK(canvas, getMainIndex(), 0, m_iStart);
        drawPriceDivider(canvas);

        drawYPrice(canvas);
        drawLeftTimeText(canvas, cycle, lineData);

        drawBottomTime(canvas, cycle, lineData);

        drawKline(canvas, drawAR0, lineData, false);
        drawDaySeparator(canvas, drawAR0, lineData);

        drawIndex(canvas, drawAR0, indicatorValues);

        drawHoldingLine(canvas);

        drawEntrustLine(canvas);

        drawBandHighLowPrice(canvas, lineData, drawAR0);
    }

    /**
     * Labels only the first candle whose high equals mMaxPrice and remembers its index for
     * drawBandHighLowPrice; once the flag is true, later matches are ignored.
     */
    public boolean drawMaxHighPrice(Canvas canvas, int currentX, boolean bDrawn_High, PbKLineRecord data, int candleHighPrice, int nIndex) {
        if (!bDrawn_High && data.high == mMaxPrice) {
            mMaxPriceKlineIndex = nIndex;
            drawMaxPriceMark(canvas, currentX, candleHighPrice, mMaxPrice);
            bDrawn_High = true;
        }
        return bDrawn_High;
    }

    public boolean drawMinLowPrice(Canvas canvas, int currentX, boolean bDrawn_Low, PbKLineRecord data, int candleLowPrice, int nIndex) {
        if (!bDrawn_Low && data.low == mMinPrice) {
            mMinPriceKlineIndex = nIndex;
            drawMinPriceMark(canvas, currentX, candleLowPrice, mMinPrice);
            bDrawn_Low = true;
        }
        return bDrawn_Low;
    }

    /**
     * 画等分
     */
    public void drawPriceDivider(Canvas canvas, int nCount) {
        linePaint.setColor(PbFFConstants.getBaseLineColor());
        linePaint.setStrokeWidth(strokeWidthDash);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCenterDashEffect());

        basePath.reset();

        //画均分线，根据比例均分
        int[] nMiddlePrice = getMiddleYPrice(nCount - 1);

        int y;

        int yTemp = drawAR0.getYFromValue(drawAR0.maxValue);
        drawAR0.getYFromValue(drawAR0.minValue);

        basePath.moveTo(mLineLeft, yTemp);
        basePath.lineTo(mLineRight, yTemp);

        for (int i = 0; i < nMiddlePrice.length; i++) {

            y = drawAR0.getYFromValue(nMiddlePrice[i]);

            basePath.moveTo(mLineLeft, y);
            basePath.lineTo(mLineRight, y);
        }

        canvas.drawPath(basePath, linePaint);
    }

    /**
     * Crosshair: a vertical line through the main area and every sub area at the selected candle's
     * middle, and a horizontal line at popY clamped between the main area top and the time text
     * bottom. A date box, filled and labelled, is drawn under it.
     */
    public void drawRule(Canvas canvas) {//画十字线
        if (!isPopinfoDisplay()) {
            return;
        }
        int timeTextHeight = getTimeTextBottom();
        ArrayList<PbKLineRecord> klineRecords = ipData.getKLineRecords();

        int nKLineNum = klineRecords.size();
        if (nKLineNum <= 0) {
            return;
        }

        // Also guards against a stale index after the records shrink.
        if (m_iIndex < 0 || m_iIndex >= klineRecords.size()) return;

        float nNextCoordX = getDrawCenterXOfIndex(m_iIndex);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getRuleLineColor());
        linePaint.setStrokeWidth(strokeWithRule);
        linePaint.setPathEffect(null);

        basePath.reset();
        if (drawAR0 != null) {
            basePath.moveTo(nNextCoordX, drawAR0.top);
            basePath.lineTo(nNextCoordX, drawAR0.bottom);
        }

        for (PbRenderView.PbDrawLimit area : subViews) {
            if (area != null) {
                basePath.moveTo(nNextCoordX, area.top);
                basePath.lineTo(nNextCoordX, area.bottom);
            }
        }

        canvas.drawPath(basePath, linePaint);

        basePath.reset();

        float curNDrawY = Math.min(timeTextHeight, Math.max(popY, drawAR0.top));
        basePath.moveTo(mLineLeft, curNDrawY);
        basePath.lineTo(mLineRight, curNDrawY);

        canvas.drawPath(basePath, linePaint);

        //绘制时间框
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_17"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        int cycle = ipData.getCycle();

        // Box width comes from a sample date or date-time text in the current font, plus 10 px.
        int nTextBoxWidth = (int) (PbFFConstants.isDayCycle(cycle) ? mPaint.measureText("2010-01-01") : mPaint.measureText("01-01 00:00"));
        nTextBoxWidth += 10;

        RectF timeBox = new RectF();
        int halfBoxWidth = nTextBoxWidth / 2;
        // The box is centred on the line unless it would pass the client's right edge, then kept
        // within the chart's left and right lines.
        if (nNextCoordX + halfBoxWidth < mClientRect.right) {
            timeBox.set(nNextCoordX - halfBoxWidth, timeTextHeight + 1,
                    nNextCoordX + halfBoxWidth, mClientRect.bottom - 2);
        } else {
            timeBox.set(mClientRect.right - 1 - nTextBoxWidth, timeTextHeight + 1,
                    mClientRect.right - 1, mClientRect.bottom - 2);
        }
        if (nNextCoordX < mLineLeft + halfBoxWidth) {
            timeBox.offsetTo(mLineLeft, timeBox.top);
        } else if (nNextCoordX > mLineRight - halfBoxWidth) {
            timeBox.offsetTo(mLineRight - nTextBoxWidth, timeBox.top);
        }
        canvas.drawRect(timeBox, mPaint);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_9"));

        mPaint.setTextSize(mFontSize);
        PbKLineRecord data = klineRecords.get(m_iIndex);

        PbViewTools.DrawText(canvas, PbFFView.formatKLineYYYYMMDD(cycle, data.date, data.time), (int) timeBox.left, (int) timeBox.right, (int) timeBox.top, (int) timeBox.bottom, mPaint);
    }

    /**
     * 绘制交易信号
     */
    public void drawSignals(Canvas canvas, PbRenderView.PbDrawLimit area, PbGDSignalInterface signalData) {
        if (signalData == null) {
            return;
        }

        if (!PbGDStrategy.getInstance().isShowRequestStrategy(getCycle(), getStockRecord())) {
            return;
        }

        ArrayList<PbKLineRecord> klineData = ipData.getKLineRecords();
        if (klineData == null || klineData.size() == 0) {
            return;
        }
        ArrayList<PbGDStrategySign> listSign = signalData.getSigns();
        if (listSign == null || listSign.size() == 0) {
            return;
        }

        float nLineLenDrawLimit = PbViewTools.dip2px(50);
        float triHeight = PbViewTools.dip2px(10);
        float spaceArrorToLine = PbViewTools.dip2px(1);
        float nRadius = PbViewTools.dip2px(1);
        float nTextPadding = PbViewTools.dip2px(2);
        float nYInterval = PbViewTools.dip2px(2);
        // Box height is one font height plus 2 dp above and below.
        float nStrategyBoxHeight = mFontH + 2 * nYInterval;
        float startX;
        float yBase;
        float yArrorTop;
        float yArrorBottom;

        /**
         * 绘制该Y坐标的线，并画框。
         */
        for (PbGDStrategySign sign : listSign) {
            if (TextUtils.isEmpty(sign.price)) {
                continue;
            }

            String price = PbViewTools.getFormatDotlenPrice(sign.price, getPriceDecimal());
            PbSTD.StringToValue(price);

            int klineIndex = getIndexFromDateTime(sign.getDate(), sign.getTime());
            if (!isInVisibleArea(klineIndex)) {
                continue;
            }

            PbKLineRecord curKline = ipData.getKLineRecords().get(klineIndex);
            PbYCandle yCandle = getYCandle(curKline, area);

            boolean isBelowKline = isSignBelowPrice(sign);

            startX = getCordiXFromIndex(klineIndex);

            PbLog.d(PbGDStrategy.TAG, " draw sign  -------- price:" + price + " ------ kline index:" + klineIndex);

            yBase = isBelowKline ? yCandle.high : yCandle.low;
            float signOffset = isBelowKline ? -1 : 1;
            float lineGap = signOffset * spaceArrorToLine;
            yArrorTop = yBase + lineGap;
            yArrorBottom = yArrorTop + signOffset * nLineLenDrawLimit;
            float triY_Anchor = yArrorBottom + lineGap;
            float boxHeight = signOffset * nStrategyBoxHeight;
            float strategyBoxY_End = triY_Anchor + boxHeight;

            // If the box would cross the main area top (upward signs) or bottom (downward signs),
            // the anchor is moved so the box ends at the border, and the stem is shortened to meet
            // it.
            if (isBelowKline) {
                if (strategyBoxY_End <= mLineTopY) {
                    triY_Anchor = mLineTopY + spaceArrorToLine - boxHeight;
                    yArrorBottom = triY_Anchor - lineGap;
                }
            } else if (strategyBoxY_End >= mLineBottomY) {
                triY_Anchor = mLineBottomY - spaceArrorToLine - boxHeight;
                yArrorBottom = triY_Anchor - lineGap;
            }

            // draw 1.线
            linePaint.setStrokeWidth(strokeWidthDash);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(getCenterDashEffect());
            setSignPaint(linePaint, sign);
            canvas.drawLine(startX, yArrorTop, startX, yArrorBottom, linePaint);

            // draw 2.箭头
            if (signPath == null) {
                signPath = new Path();
            }
            signPath.reset();
            signPath.moveTo(startX, triY_Anchor);
            // A diamond of triHeight length, half as wide, starting at the anchor and pointing
            // away from the candle.
            float triHalfWidth = triHeight / 2f;
            float triLength = signOffset * triHeight;
            float triMidY = triY_Anchor + triLength / 2f;
            signPath.lineTo(startX + triHalfWidth, triMidY);
            signPath.lineTo(startX, triY_Anchor + triLength);
            signPath.lineTo(startX - triHalfWidth, triMidY);
            signPath.lineTo(startX, triY_Anchor);

            linePaint.setStyle(Paint.Style.FILL);
            setSignPaint(linePaint, sign);
            linePaint.setPathEffect(null);
            canvas.drawPath(signPath, linePaint);

            //draw. 3 交易信号价格
            String strText = "" + price;
            float strategyBoxWidth = mPaint.measureText(strText) + 2 * nTextPadding;
            //画边框
            linePaint.setStyle(Paint.Style.STROKE);
            setSignPaint(linePaint, sign);
            linePaint.setStrokeWidth(PbViewTools.dip2pxF(1));
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);

            // The box starts two thirds of the arrow length right of the stem; without room before
            // mLineRight it flips to the stem's left.
            float strategyBoxX_Anchor = startX + 2 * triHeight / 3f;
            if ((mLineRight - strategyBoxX_Anchor) < strategyBoxWidth) {
                strategyBoxX_Anchor = strategyBoxX_Anchor - strategyBoxWidth - triHeight;
            }

            float strategyBoxX_End = strategyBoxX_Anchor + strategyBoxWidth;
            canvas.drawRoundRect(strategyBoxX_Anchor, triY_Anchor, strategyBoxX_End, triY_Anchor + boxHeight, nRadius, nRadius, linePaint);

            // 绘制文字---交易信号
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            setSignPaint(mPaint, sign);
            // The text rectangle sits on the box's side of the anchor: above it for upward signs,
            // below it for downward ones.
            if (isBelowKline) {
                PbViewTools.DrawText(canvas, strText, (int) strategyBoxX_Anchor, (int) strategyBoxX_End, (int) (triY_Anchor - nStrategyBoxHeight), (int) triY_Anchor, mPaint);
            } else {
                PbViewTools.DrawText(canvas, strText, (int) strategyBoxX_Anchor, (int) strategyBoxX_End, (int) (triY_Anchor), (int) (triY_Anchor + nStrategyBoxHeight), mPaint);
            }

        }
    }

    /**
     * 绘制纵坐标价格
     */
    public void drawYPrice(Canvas canvas) {
        // Five labels: min, max and three interior prices.
        drawYPrice(canvas, drawAR0, 5);
    }

    /**
     * 根据时间返回所在k线的下标
     *
     * @return -1表示未找到
     */
    public int findKLineIndex(ArrayList<PbKLineRecord> lineData, int nTradeDate, int nTradeTime) {

        if (lineData == null || lineData.size() == 0) {
            return -1;
        }

        int start = 0;
        int end = lineData.size() - 1;
        int mid;

        while (start <= end) {
            mid = start + (end - start) / 2;

            if (lineData.get(mid).date > nTradeDate) {
                end = mid - 1;
            } else if (lineData.get(mid).date < nTradeDate) {
                start = mid + 1;
            } else {
                if (lineData.get(mid).time > nTradeTime) {
                    end = mid - 1;
                } else if (lineData.get(mid).time < nTradeTime) {
                    start = mid + 1;
                } else {
                    return mid;
                }
            }
        }
        return -1;
    }

    @Override
    public float getCordiXFromIndex(int klineIndex) {
        return (klineIndex - m_iStart) * getStepWidth() + getDrawStart() + m_iItemWidth / 2;
    }

    @Override
    public float getCordiYFromPriceString(String price) {
        double dPrice = PbSTD.StringToDouble(price);
        return Math.min(Math.max(drawAR0.getYFromValue(dPrice * getPriceRate()), mLineTopY), mLineBottomY);
    }

    @Override
    public float getCordiYFromPriceWithRate(int nCJPrice) {
        return Math.min(Math.max(getYFromPrice(nCJPrice), mLineTopY), mLineBottomY);
    }

    /**
     * Text width plus the left and right padding; 0 for an empty text. countPaint is used when
     * set, mPaint otherwise.
     */
    @Override
    public int getCountDownTextWidth() {
        if (TextUtils.isEmpty(countDownText)) {
            return 0;
        } else {
            Paint paint = countPaint;
            if (paint == null) paint = mPaint;
            return (int) (paint.measureText(countDownText) + getCountLeftRightPadding() * 2);
        }
    }

    /**
     * 获取当前选中的 k 线信息
     */
    public PbKLineRecord getCurrentRecord() {
        PbKLineRecord curRecord = null;

        ArrayList<PbKLineRecord> klineData = ipData.getKLineRecords();
        if (klineData != null && m_iIndex >= 0 && m_iIndex < klineData.size()) {
            curRecord = klineData.get(m_iIndex);
        }
        return curRecord;
    }

    @Override
    public int getCycle() {
        return ipData.getCycle();
    }

    public float getDrawCenterXOfIndex(int i) {
        return getCordiXFromIndex(i);
    }

    @Override
    public String getFormattedDecimalPrice(String price) {
        return PbViewTools.getFormatDotlenPrice(price, ipData.getStockRecord().PriceDecimal);
    }

    /**
     * 获取第 index 根 k 线的涨跌比较基准价，取其前一根 K 线计算
     */
    public int getHistoryLastBase(int index) {
        ArrayList<PbKLineRecord> klineRecords = ipData.getKLineRecords();
        if (klineRecords != null && klineRecords.size() > 0) {
            PbKLineRecord curRecord;
            if (index >= 1 && index <= klineRecords.size()) {
                curRecord = klineRecords.get(index - 1);
            } else {
                curRecord = klineRecords.get(0);
            }
            return PbViewTools.getCustomZDComparePriceForKLine(ipData.getStockRecord(), curRecord, popRecord);
        }

        return 0;
    }

    @Override
    public int getIndexFromCordiX(float nPointX) {
        return getIndexFromX(nPointX, true);
    }

    /**
     * Truncates toward zero, so a point slightly left of the draw start still maps to m_iStart.
     * Example: draw start 5, step 10, m_iStart 100, x 47 gives 104. The optional window clamp runs
     * first, then the clamp to [0, size-1]; an empty list ends at 0.
     */
    private int getIndexFromX(float nPointX, boolean bFixedWithInScreen) {
        int index = (int) (((nPointX - getDrawStart()) / getStepWidth()) + m_iStart);

        if (bFixedWithInScreen) {
            if (index < m_iStart) {
                index = m_iStart;
            } else if (index >= m_iStart + m_iShowNum) {
                index = m_iStart + m_iShowNum - 1;
            }
        }
        if (index > ipData.getKLineRecords().size() - 1) {
            index = ipData.getKLineRecords().size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    @Override
    public int getIndexFromDateTime(int nDate, int nTime) {
        return findKLineIndex(ipData.getKLineRecords(), nDate, nTime);
    }

    @Override
    public ArrayList<PbKLineRecord> getIndexInputRecords() {
        return getKLineRecords();
    }

    @Override
    public PbIndexSelection getIndexSelection() {
        return new PbIndexSelection();
    }

    @Override
    public boolean getKLineInfo(PbPoint point) {
        // Not limited to the visible window, so a point past the edge maps to an off-screen
        // record.
        int index = getIndexFromX(point.x, false);
        return fillKLinePoint(index, point);
    }

    /**
     * Fills a drawing point from a record: price from its y rounded to the price step, date, time
     * and cycle from the record, and x snapped to the candle middle. It returns false for an
     * out-of-range index or a null record.
     */
    private boolean fillKLinePoint(int index, PbPoint point) {
        ArrayList<PbKLineRecord> klineRecord = ipData.getKLineRecords();

        if (index < 0 || index >= klineRecord.size()) {
            return false;
        }

        PbKLineRecord data = klineRecord.get(index);
        if (data == null) {
            return false;
        }

        point.price = formatPriceByPriceMovement(getPriceFromY(point.y));
        point.date = data.date;
        point.time = data.time;
        point.cycle = getCycle();
        point.x = getCordiXFromIndex(index);
        PbLog.d(PbFFView.TAG + "_span", " point x:" + point.x + " y:" + point.y + "  adjustPoint to kline date:" + data.date + " time:" + data.time + " cycle:" + point.cycle);
        return true;
    }

    public ArrayList<PbKLineRecord> getKLineRecords() {
        return ipData.getKLineRecords();
    }

    public PbKLineRecord getKlineFromX(float x) {
        int nKlineIndex = getIndexFromX(x, false);
        ArrayList<PbKLineRecord> klineData = ipData.getKLineRecords();
        if (klineData != null && nKlineIndex >= 0 && nKlineIndex < klineData.size()) {
            return klineData.get(nKlineIndex);
        }
        return null;
    }

    @Override
    public int getKlineNums() {
        ArrayList<PbKLineRecord> klineRecords = getKLineRecords();
        if (klineRecords == null) return 0;
        return klineRecords.size();
    }

    @Override
    public int getLastBase() {
        return PbViewTools.getCustomZDPrice(ipData.getStockRecord());
    }

    /**
     * 计算价格等分线对应的价格
     */
    @Override
    public int[] getMiddleYPrice(int nCount) {
        double maxValue = drawAR0.maxValue;
        double minValue = drawAR0.minValue;
        double dPriceRange = maxValue - minValue;

        double dDivPrice = dPriceRange / nCount;

        nCount -= 1;
        if (nCount < 0)
            return new int[0];

        int[] nMiddleYPrice = new int[nCount];

        int nPrice;
        int temp;

        for (int i = 0; i < nCount; i++) {
            nPrice = (int) ((i + 1) * dDivPrice + minValue);

            temp = nPrice;

            nPrice = formatPriceByPriceMovement(nPrice);
            nMiddleYPrice[i] = nPrice;

            PbLog.d("PbFFKLineView", " middle price. org:" + temp + " formatted:" + nPrice);
        }

        return nMiddleYPrice;
    }

    public float getMaxKlineWidth() {
        return PbFFConstants.getMaxKlineWidth();
    }

    public float getMinKlineWidth() {
        return PbFFConstants.getMinKlineWidth();
    }

    /**
     * 根据 Y 坐标获得对应的价格
     *
     * @param y 竖坐标
     * @return 价格
     */
    @Override
    public int getPriceFromCordiY(float y) {
        // Clamps y to the main area first, so a touch outside it maps to the max or min price.
        if (y > mLineBottomY) {
            y = mLineBottomY;
        }

        if (y < mLineTopY) {
            y = mLineTopY;
        }

        return drawAR0.getValueFromY((int) y);
    }

    /**
     * Returns [min, max] of the main area in display units (stored value divided by PriceRate);
     * both are 0 when there is no stock record.
     */
    public float[] getPriceRange() {

        float[] prices = new float[2];

        if (getStockRecord() != null) {
            prices[0] = (float) (drawAR0.minValue / getStockRecord().PriceRate);
            prices[1] = (float) (drawAR0.maxValue / getStockRecord().PriceRate);
        }

        return prices;
    }

    @Override
    public int getScreenNum() {
        // Candles that fit between the lines minus the pointer-image padding, truncated. Example:
        // 1000 px, 40 px padding and a 12 px step give 80.
        return (int) ((mLineRight - mLineLeft - getXRightPadding()) / getStepWidth());
    }

    /**
     * Rebuilds the visible window from mOffset_right, the count of records hidden on the right
     * (negative means blank space). Example: 200 records, screen 60, offset 0 give start 140 and
     * show 60. With offset 170 the start would be -30, so start becomes 0, offset 140 and show 60.
     * With 30 records, start 0, offset -30 and show 30.
     */
    @Override
    public void getShowNum() {
        int nLineNum = ipData.getKLineRecords().size();
        if (nLineNum <= 0) return;

        m_iScreenNum = getScreenNum();
        if (m_iScreenNum <= 0) return;

        calculateXCordOffset(m_iScreenNum);

        int nKLineEdgeNum = getEdgeKlineNum(nLineNum);
        // An offset larger than the data is treated as stale and reset to the right end.
        if (mOffset_right > nLineNum)
            mOffset_right = 0;
        m_iStart = nLineNum - mOffset_right - m_iScreenNum;
        if (m_iStart < 0) {
            m_iStart = 0;
            mOffset_right = nLineNum + 0 - m_iScreenNum;
        } else if (m_iStart > nLineNum - nKLineEdgeNum) {
            m_iStart = nLineNum - nKLineEdgeNum;
            mOffset_right = nLineNum - m_iStart - m_iScreenNum;
        }

        if (mOffset_right >= 0) {
            m_iShowNum = nLineNum - mOffset_right - m_iStart;
        } else {
            m_iShowNum = nLineNum - m_iStart;
        }

        if (m_iShowNum > m_iScreenNum) {
            m_iShowNum = m_iScreenNum;
        }

        if (m_iShowNum > nLineNum) {
            m_iShowNum = nLineNum;
        }

        // Fallback when the window maths gives a negative count: reset and show the last
        // screenful.
        if (m_iShowNum < 0) {
            PbLog.d("PBINDEX", "********** ERROR!  m_iShowNum < 0. reset");
            resetParam();
            m_iStart = Math.max(0, nLineNum - m_iScreenNum);
            m_iShowNum = nLineNum - m_iStart;
        }

        moveIndexToRightEnd(nLineNum);

        PbLog.d("PBINDEX"," getShowNum() LineNum:" + nLineNum // k线总数
                + " mOffsetRight:" + mOffset_right                 // k线右侧的klineview的距离偏移
                + " ScreenNum:" + m_iScreenNum                     // 单屏k线数量
                + " Start:" + m_iStart                             // 开始
                + " ShowNum:" + m_iShowNum       // 显示klineview k线数量
                + " m_index:" + m_iIndex); // 当前显示在klineview上k线的下标
    }

    /**
     * True for a null sign, an empty colour or any colour other than red or magenta.
     */
    private boolean isSignBelowPrice(PbGDStrategySign sign) {
        boolean result = true;
        if (sign != null && !TextUtils.isEmpty(sign.color)) {
            if (sign.color.equalsIgnoreCase("red") || sign.color.equalsIgnoreCase("magenta")) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True when y is within one font height of the main area bottom; drawMinPriceMark then puts
     * the label beside the candle.
     */
    private boolean isNearBottom(float y1) {
        return y1 > drawAR0.bottom - mFontH;
    }

    private boolean isNearTop(float y2) {
        return y2 < (drawAR0.top + mFontH);
    }

    @Override
    public PbStockRecord getStockRecord() {
        return ipData.getStockRecord();
    }

    @Override
    public float getXFormDateTime(int cycye, int date, int time) {
        return getCordiXFromIndex(getIndexFromDateTime(date, time));
    }

    /**
     * Loads the pointer image if needed, because this width also decides getScreenNum.
     */
    @Override
    public float getXRightPadding() {
        if (indicatorBmp == null) {
            loadIndicatorBitmap();
        }

        return indicatorBmp.getWidth();
    }

    @Override
    public double getXScale() {
        return getStepWidth();
    }

    /**
     * Converts open, high, low and close to rounded y values in the given area; a low below the
     * area minimum is only logged and still converted.
     */
    public PbYCandle getYCandle(PbKLineRecord data, PbRenderView.PbDrawLimit area) {
        if (data.low - area.minValue < 0) {
            PbLog.e("error! data.low: " + data.low + "minValue:" + area.minValue);
        }

        PbYCandle yCandle = new PbYCandle();

        yCandle.open = area.formatCeil(area.getYFromValue(data.open));
        yCandle.high = area.formatCeil(area.getYFromValue(data.high));
        yCandle.low = area.formatCeil(area.getYFromValue(data.low));
        yCandle.close = area.formatCeil(area.getYFromValue(data.close));

        return yCandle;
    }

    @Override
    public float getYFromPrice(int nCJPrice) {
        return drawAR0.getYFromValue(nCJPrice);
    }

    /**
     * Slows a leftward drag or fling to 70% inside the reback area; isInRebackArea returns false
     * in this class, so the distance comes back unchanged here.
     */
    public float giveResistance(boolean isFling, float distanceX, float moveIndexW) {

        boolean reBackDistance = isInRebackArea();
        boolean scrollingLeft = ipEvent != null && ipEvent.isScrollingLeft();
        boolean flingLeft = isFling && distanceX > 0;

        if (reBackDistance) {
            PbLog.d("**ONSCROLL**", " reBackDistance:" + reBackDistance + " ratio:" + getReBackRatio() + " scrollingLeft:" + scrollingLeft + " flingLeft:" + flingLeft);
            if (scrollingLeft || flingLeft) {
                moveIndexW *= 0.7f;
                PbLog.d("**ONSCROLL**", " resistant offset:" + moveIndexW + " scrollRatio:" + 0.7f);
            }
        }
        return moveIndexW;
    }

    /**
     * 滚动到指定日期时间所在的K线
     */
    public boolean goToKline(final int nDate, final int nTime) {
        if (nDate <= 0) {
            return false;
        }

        final int nLineNum = ipData.getKLineRecords().size();
        if (nLineNum <= 0) {
            return false;
        }

        final int nIndex = getIndexFromDateTime(nDate, nTime);
        if (nIndex == -1) {
            return false;
        }

        if (nIndex < 0 || nIndex >= nLineNum) {
            return false;
        }

        mOffset_right = nLineNum - nIndex - 1;

        return true;
    }

    @Override
    public void initSubViewState() {
        setSubViewNum(PbFFConstants.getSubViewNum());
    }

    /**
     * Inclusive on both ends, from m_iStart to min(m_iStart + m_iShowNum, record count).
     */
    public boolean isInVisibleArea(final int index) {
        final int start = m_iStart;
        final int end = Math.min(m_iShowNum + start, ipData.getKLineRecords().size());
        return index >= start && index <= end;
    }

    public boolean isLeftEnd() {
        return (m_iStart <= 0);
    }

    public boolean isPageCanRequest() {
        // True while the window starts within one screen of the oldest record.
        return m_iStart < m_iScreenNum;
    }

    @Override
    public boolean isPointOutOfDataBoundary(float x, float y) {
        // True when x maps to the first or last record or beyond, ignoring the visible window.
        final int index = getIndexFromX(x, false);
        final ArrayList<PbKLineRecord> lineData = ipData.getKLineRecords();
        return (index <= 0) || (index >= lineData.size() - 1);
    }

    @Override
    public boolean isPopinfoDisplay() {
        return ipEvent != null && ipEvent.isPopWindowShown();
    }

    /**
     * True once the start has reached the limit that keeps getEdgeKlineNum candles on screen.
     */
    public boolean isRightEnd() {
        final int nLineNum = ipData.getKLineRecords().size();
        int nKLineEdgeNum = getEdgeKlineNum(nLineNum);
        return (m_iStart >= nLineNum - nKLineEdgeNum);
    }

    @Override
    public boolean isYangHollow() {
        return PbKLineStyleSettingActivity.isYangKlineStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    @Override
    public boolean isYingHollow() {
        return PbKLineStyleSettingActivity.isYingKlienStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    public boolean isZoomAllInScreen() {
        return (m_iStart == 0 && mOffset_right <= 0);//如果数字任何一个大于0，说明总K线数超过了单屏能显示的K线数，支持缩放；
    }

    /**
     * Without an open pop-up, the selection follows the last visible candle; the index is then
     * clamped to the record range in either case.
     */
    public void moveIndexToRightEnd(final int nLineNum) {
        if (!isPopinfoDisplay()) {
            // 默认的，index位于右侧
            m_iIndex = m_iStart + m_iShowNum - 1;
        }

        if (m_iIndex < 0) {
            PbLog.d("PBINDEX", "********** ERROR! moveIndexToRightEnd.  index: " + m_iIndex + " m_iStart:" + m_iStart + " m_iShowNum:" + m_iShowNum + " lineNum:" + nLineNum);
            m_iIndex = 0;
        }

        if (m_iIndex >= nLineNum) {
            PbLog.d("PBINDEX", "********** ERROR! moveIndexToRightEnd.  index: " + m_iIndex + " m_iStart:" + m_iStart + " m_iShowNum:" + m_iShowNum + " lineNum:" + nLineNum);
            m_iIndex = nLineNum - 1;
        }
    }

    /**
     * With saveCanvas set, the chart is rendered once into a client-sized bitmap and reused until
     * canvasSaved is cleared; the old bitmap is recycled before a new one replaces it. Trade
     * lines, drawings, signals and the scroll hint are drawn every frame on top, so they stay live
     * over a cached chart.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (saveCanvas) {
            if (!canvasSaved) {
                if (bitmap != null) bitmap.recycle();
                bitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas tmp = new Canvas();
                tmp.setBitmap(bitmap);

                drawKLineView(tmp);
                canvasSaved = true;
                PbLog.d("PbLineTrade", " *BITMAP* create bitmap");
            }
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
        } else drawKLineView(canvas);
        drawTJDTradeLine(canvas, lineTradeInjector);
        drawTJDTradeLineItem(canvas, lineTradeInjector, true);
        drawPCTJD(canvas, dataInjectorForTJD);
        drawZSZYLine(canvas, dataInjectorForTJD);
        drawLines(canvas, drawAR0, drawLineItems);
        drawSignals(canvas, drawAR0, signalData);
        drawScrollHint(canvas);
    }

    /**
     * Applies a pinch. The new width is based on the width when the last zoom stopped, then
     * clamped. When blank space shows on the right (negative offset), the width is refitted so
     * leftCount candles fill leftSpace, scaled by STEP_DIV/(STEP_DIV+1), and the offset is
     * rederived. The width is saved to preferences, then getShowNum rebuilds the window.
     */
    public void onScaleLine(float scaleRatio, float leftSpace) {
        if (ipData.getKLineRecords().size() <= 0) {
            return;
        }
        m_iItemWidth = scaleWidthFromDx(scaleRatio);
        clampItemWidth();
        if (mOffset_right < 0) {
            PbLog.d("PBINDEX", " onScaleLine() <----  mOffset_right:" + mOffset_right + " left space:" + leftSpace + " step:" + getStepWidth());
            int leftCount = (int) (leftSpace / getStepWidth());
            if (leftCount > 0) {
                m_iItemWidth = 1.0F * leftSpace / (leftCount * 1.0F)
                        * PbFFView.STEP_DIV / (PbFFView.STEP_DIV + 1.0F);
                clampItemWidth();
                mOffset_right = leftCount - getScreenNum();
                PbLog.d("PBINDEX", " onScaleLine() ---->  m_iItemWidth:" + m_iItemWidth + " showNum:" + leftCount + " step:" + getStepWidth());
                PbLog.d("PBINDEX", " onScaleLine() ---->  mOffset_right:" + mOffset_right + " left space:" + leftSpace + " step:" + getStepWidth());
            }
        }
        PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth);
        getShowNum();
    }

    /**
     * A positive distance moves the window toward later records and a negative one toward earlier
     * records; clampStartToEnds keeps the start within its limits before getShowNum rebuilds the
     * window.
     */
    public void onScrollLine(boolean isFling, float distance) {
        if (ipData.getKLineRecords().size() <= 0) {
            return;
        }

        float absDistance = Math.abs(distance);
        int index_offset = getScrollStep(absDistance);
        if (index_offset == 0) {
            return;
        }
        if (distance < 0) {
            m_iStart -= index_offset;
        } else {
            m_iStart += index_offset;
        }

        clampStartToEnds();
        PbLog.d("PbINDEX", " onScrollLine(). m_iStart:" + m_iStart + " mOffset_right:" + mOffset_right);
        getShowNum();
    }

    /**
     * Distances under 0.3 item widths are ignored; larger ones move floor(distance/step) + 1
     * candles. Example: step 10, width 8: 2 px gives 0, 5 px gives 1, 25 px gives 3.
     */
    private int getScrollStep(float absDistance) {
        if (absDistance < m_iItemWidth * 0.3f) return 0;
        float step = absDistance / getStepWidth() + 1;
        return (int) step;
    }

    /**
     * The divide by 2 and multiply by 2 cancel, so the offset equals distanceY. It becomes a price
     * shift of -offset/YScale (YScale 0.5 and distanceY 10 give -20). The shift is accumulated,
     * and any total beyond 75% of the current range is rejected whole.
     */
    public void onScrollVertical(float distanceY) {
        float ratio = 2f;
        float offset = distanceY / ratio * 2;
        float kLinePriceOffset = (float) (-1f * offset / drawAR0.YScale);
        PbLog.d("PbVertical", "  move:" + offset + " price offset:" + kLinePriceOffset);
        int totalOffset = (int) (mVerticalPriceOffset + kLinePriceOffset);
        int maxOffset = (int) ((drawAR0.maxValue - drawAR0.minValue) * 0.75);
        if (Math.abs(totalOffset) > maxOffset) {
            PbLog.d("PbVertical", " over max offset.");
            return;
        }
        mVerticalPriceOffset = totalOffset;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        reloadIndicator();
    }

    /**
     * Stores the width that scaleWidthFromDx uses as the base for the next pinch.
     */
    public void onZoomStopped() {
        m_iItemWidth_Base = m_iItemWidth;
    }

    private void reloadIndicator() {
        loadIndicatorBitmap();
    }

    /**
     * Returns to the right end with no selection, no vertical shift and no countdown text.
     */
    public void resetParam() {
        mOffset_right = 0;
        m_iStart = 0;
        m_iIndex = 0;
        mVerticalPriceOffset = 0;
        countDownText = "";
    }

    /**
     * Snaps back to the right end when released in the reback area; as isInRebackArea is false
     * here, it returns at once.
     */
    public void resetToRightIfNotDragEnough() {
        if (!isInRebackArea()) {
            return;
        }
        if (ipData.getKLineRecords().size() <= 0) {
            return;
        }
        mOffset_right = 0;
        getShowNum();
        PbLog.d("**ONSCROLL**", " resetToRightIfNotDragEnough.");
    }

    /**
     * Returns false in this class, so drawScrollHint, giveResistance and
     * resetToRightIfNotDragEnough take their inactive paths.
     */
    public boolean isInRebackArea() {
        return false;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public void saveCanvas(boolean save) {
        super.saveCanvas(save);
    }

    @Override
    public void setDrawLineItems(IPDrawingLineData drawLineItems) {
        this.drawLineItems = drawLineItems;
    }

    /**
     * Only positive amounts shift the start; the window is not rebuilt here.
     */
    public void setStartIndexAdd(int nAdd) {
        if (nAdd > 0) {
            m_iStart += nAdd;
        }
    }

    /**
     * Replaces the data source and reruns the full data initialisation; no redraw is requested.
     */
    public void switchIPData(IPKlineData ipData) {
        this.ipData = ipData;
        dataInit();
    }

    public void updateData() {
        dataInit();
        invalidate();
    }

    /**
     * Scrolls just enough to bring the index into view. Left of the start: start = index, and the
     * offset grows by the same amount. Past the end: the index becomes the last visible candle
     * (start 100, show 60, index 170 gives start 111 and an offset 11 lower). The crosshair x then
     * moves to that candle's middle.
     */
    public void updateIndex(int index, IPPopWindow popwindow) {
        m_iIndex = index;
        if (m_iIndex < 0) {
            PbLog.d("PBINDEX", "updateIndex index < 0");
        }

        int oldStart = m_iStart;
        if (m_iIndex < oldStart) {
            m_iStart = m_iIndex;
            mOffset_right += oldStart - m_iIndex;
        } else if (m_iIndex >= oldStart + m_iShowNum) {
            m_iStart = m_iIndex + 1 - m_iShowNum;
            mOffset_right -= m_iIndex + 1 - m_iShowNum - oldStart;
        }

        if (m_iStart < 0)
            m_iStart = 0;

        if (mOffset_right < 0)
            mOffset_right = 0;

        mCurrentPoint.x = getCordiXFromIndex(m_iIndex);

        if (popwindow != null) {
            updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, popwindow);
        }
    }

    /**
     * Returns true and invalidates when the selected index has a record. With bComputeIndex, the
     * index is taken from the touch x, and touches outside the client rect dismiss the pop-up. In
     * follow-kline mode, popY snaps to one pixel above the close; otherwise it follows the touch.
     */
    @Override
    public boolean updatePopWindow(boolean bComputeIndex, float nTouchX, float nTouchY, IPPopWindow pinterface) {

        if (ipData == null || ipData.getKLineRecords().size() == 0) {
            return false;
        }
        if (ipData.getStockRecord() == null) {
            pinterface.dismiss();
            return false;
        }
        ArrayList<PbKLineRecord> klineData = ipData.getKLineRecords();

        if (bComputeIndex) {
            if (nTouchX < mClientRect.left || nTouchX > mClientRect.right) {
                pinterface.dismiss();
                return false;
            }

            m_iIndex = getIndexFromCordiX(nTouchX);
            if (m_iIndex < 0) {
                PbLog.d("PBINDEX", "updatePopWindow index < 0");
            }
        }

        if (m_iIndex >= 0 && m_iIndex < klineData.size()) {
            PbKLineRecord curRecord = klineData.get(m_iIndex);
            popRecord = curRecord;
            PbKLineRecord preRecord = null;
            if (m_iIndex >= 1) {
                preRecord = klineData.get(m_iIndex - 1);
            }
            int historyLastBase = getHistoryLastBase(m_iIndex);
            if (isCrossLineFollowKline()) {
                if (curRecord != null) {
                    popY = getCordiYFromPriceWithRate(curRecord.close) - 1;
                }
            } else {
                popY = nTouchY;
            }
            // The pop-up gets the current and previous records and the comparison base, so it can
            // show the change against the previous candle.
            pinterface.popWindow(getPopPoint(nTouchX, pinterface, (int) (klineData.size() * getStepWidth())), ipData.getStockRecord(), ipData.getCycle(), popRecord, preRecord, historyLastBase, getPopPriceText(nTouchX, nTouchY), ipData.getViewType());

            invalidate();
            return true;
        } else {
            pinterface.dismiss();
            return false;
        }
    }

    /**
     * Price labels at the left edge: min one font height above the area bottom, max at the area
     * top, and each interior price at its own y, all rounded by the price step.
     */
    public void drawYPrice(Canvas canvas, PbRenderView.PbDrawLimit area, int nCount) {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setColor(PbFFConstants.getDividerPriceColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        int priceDecimal = getPriceDecimal();
        int priceRate = getPriceRate();
        int[] nMiddlePrice = getMiddleYPrice(nCount - 1);

        // 最低价
        int minPriceY = area.bottom - mFontH;
        int minPrice = formatPriceByPriceMovement((int) area.minValue);
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, minPriceY, minPrice, 1, minPrice,
                priceDecimal, priceRate, mPaint, true);

        // 最高价
        int maxPrice = formatPriceByPriceMovement((int) area.maxValue);
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, area.top, maxPrice, 1,
                maxPrice, priceDecimal, priceRate, mPaint, true);

        for (int price : nMiddlePrice) {
            int y = area.getYFromValue(price);
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, y, price, 1, price, priceDecimal, priceRate, mPaint,
                    true);
        }
    }

    private int getScrollDirection(float distanceX) {
        return distanceX < 0 ? -1 : 1;
    }

    public boolean getKLineInfo(PbPoint point, boolean isStaticMove) {
        // With isStaticMove the index is also held inside the visible window.
        int index = getIndexFromX(point.x, isStaticMove);
        return fillKLinePoint(index, point);
    }

    /**
     * True when x maps to the first or last visible candle or beyond.
     */
    public boolean isPointOutOfDataBoundary(float x, float y, boolean isStaticMove) {
        final int index = getIndexFromX(x, isStaticMove);
        return (index <= m_iStart) || (index >= m_iStart + m_iShowNum - 1);
    }

    /**
     * Places both points of a two-point drawing. If either point reaches the left edge of the
     * window, the start point is pinned to m_iStart and the end point is placed from it. If either
     * reaches the right edge, the end point is pinned to the last visible candle. With
     * keepLastGap, the current index distance (at least 1) is kept while pinned.
     */
    public boolean getKLineInfo(PbPoint startPoint, PbPoint endPoint, boolean keepLastGap) {
        int startIndex = getIndexFromX(startPoint.x, false);
        int endIndex = getIndexFromX(endPoint.x, false);
        if (keepLastGap) {
            this.keepLastGap = Math.max(endIndex - startIndex, 1);
        } else {
            this.keepLastGap = Integer.MIN_VALUE;
        }

        if (startIndex <= m_iStart || endIndex <= m_iStart) {
            boolean canGetInfo = fillKLinePoint(m_iStart, startPoint);
            if (!canGetInfo) return false;
            return getKLineInfo(endPoint, false, m_iStart, true);
        }
        if (startIndex >= m_iStart + m_iShowNum - 1 || endIndex >= m_iStart + m_iShowNum - 1) {
            boolean canGetInfo = fillKLinePoint(m_iStart + m_iShowNum - 1, endPoint);
            if (!canGetInfo) return false;
            return getKLineInfo(startPoint, true, m_iStart + m_iShowNum - 1, true);
        }
        return fillKLinePoint(startIndex, startPoint) && fillKLinePoint(endIndex, endPoint);
    }

    public void drawPriceDivider(Canvas canvas) {
        drawPriceDivider(canvas, 5);
    }

    /**
     * Places a point relative to a pinned index, keeping at least keepLastGap between them.
     * Example: gap 5, fixIndex 100 and an end point mapping to 102 move it to 105; a start point
     * must stay at or below 95. Window and record clamps then apply.
     */
    public boolean getKLineInfo(PbPoint point, boolean isStartPoint, int fixIndex, boolean isStaticMove) {
        if (point == null) {
            return false;
        }
        if (fixIndex < 0) {
            return false;
        }

        int index = getIndexFromX(point.x, false);
        if (keepLastGap != Integer.MIN_VALUE) {
            if (isStartPoint) {
                if (fixIndex - index < keepLastGap) {
                    index = fixIndex - keepLastGap;
                }
            } else {
                if (index - fixIndex < keepLastGap) {
                    index = fixIndex + keepLastGap;
                }
            }
        }

        if (isStaticMove) {
            if (index < m_iStart) {
                index = m_iStart;
            } else if (index >= m_iStart + m_iShowNum) {
                index = m_iStart + m_iShowNum - 1;
            }
        }

        if (index > ipData.getKLineRecords().size() - 1) {
            index = ipData.getKLineRecords().size() - 1;
        }
        if (index < 0) {
            index = 0;
        }

        return fillKLinePoint(index, point) ? true : false;
    }

}
