/*
 * Draws a candlestick chart with an upper price panel, an optional lower indicator panel and trade
 * overlays on an Android View. The panel geometry fields (mLineLeft, mLineRight, mKlineTopY,
 * mKlineBottomY, mTechTopY, mTechBottomY, mLineSpace, mStockPanelY) are read but never assigned in
 * this class, so other code must set them before drawing, and the abstract getters supply records,
 * stock, cycle and positions. onDraw runs drawIndexView either straight to the screen or once into
 * a cached bitmap. drawIMainIndex computes the price range and the scale mDivscale, and the later
 * overlays, the sub panel and the touch-to-price conversions read those values, so they are only
 * meaningful after a main pass. mPaint and linePaint are shared and restyled by nearly every step,
 * so each step sets the colour, style, width and path effect it needs before it draws.
 */
package com.galrero.fenrira.stockdetail.common.kline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexCaculator;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.fenrira.customui.render.index.indexgraph.MAIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.customui.render.index.indexgraph.PbYCandle;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbIndexDrawView extends View {
    public static final int DEFAULT_KLINE_WIDTH = 15;
    private static final float LINE_STROKE_WIDTH = 2.0f;
    /**
     * Sizes the cached bitmap in onDraw and gives the right edge of the panel frames; its left
     * edge also bounds the sub-title hit area.
     */
    public Rect mClientRect;
    /**
     * Y pixel of the line-trade line; drawTJDTradeLine recomputes it from the model price in edit
     * modes 1 and 2 and otherwise uses whatever value was stored here.
     */
    public int mCurrentTouchY;
    /**
     * Pixels per raw price unit in the main panel, set by drawIMainIndex and reused by the
     * holding, entrust, marker and touch conversions.
     */
    public double mDivscale;
    public float mFontSize;
    /**
     * Raw high of the visible candles; drawMaxHighPrice labels the first candle whose high equals
     * it exactly.
     */
    public int mMaxPrice;
    /**
     * Index of the candle that already has the maximum label, so drawBandHighLowPrice does not
     * draw a second label there.
     */
    public int mMaxPriceKlineIndex;
    /**
     * Maximum raw price widened by one font height converted to price units; it is the top of the
     * range used by every price-to-pixel conversion.
     */
    public int mMaxPriceWithAva;
    public int mMinPrice;
    public int mMinPriceKlineIndex;
    /**
     * Minimum raw price lowered by one font height in price units; conversions measure prices from
     * this value upward.
     */
    public int mMinPriceWithAva;
    /**
     * Curve k of the main indicator is drawn in mainLineColors[k], so at most eight main curves
     * are drawn.
     */
    public int[] mainLineColors;
    public IndexDrawInterface mainIndex;
    public PbIndexBean mainIndexBean;
    /**
     * Position of the current main indicator in selectedMainIndexs; setNextMainType advances it
     * with wrap-around.
     */
    public int mainIndexPosition;
    public final int maxMainIndexCount = 5;
    public int subGraphPadding;
    public IndexDrawInterface subIndex;
    public PbIndexBean subIndexBean;
    public int subIndexPosition;
    public AreaClickListener subIndexTitleListener;
    public int[] subLineColors;
    /**
     * Top and right edge of the sub-indicator title box, written by drawTechTitle and read by
     * isTouchOnSubTitle, so hit testing uses the layout from the last draw.
     */
    public int subIndexTitleTop;
    public int subIndexTitleWidth;
    public int[] subTitleColors;
    public int[] titleColors;
    public int titlePadding;
    public Paint circlePaint = new Paint();
    public Paint dotPaint;
    public int dotCircleRadius;
    /**
     * Set by drawKCandle: it stays true only while every drawn candle starts left of the
     * horizontal middle, and the holding, entrust and trade labels then go to the right edge.
     */
    public boolean bHoldLineShowOnRight;
    /**
     * Cached rendering used when bitmapCacheEnabled is on; bitmapCreated tells onDraw whether it
     * is current, and saveCanvas(false) recycles it.
     */
    public Bitmap bitmap;
    public boolean bitmapCacheEnabled;
    public boolean bitmapCreated;
    /**
     * Index of the last candle drawn by drawKCandle, read by drawCurrentPriceMarker for the close
     * price the arrow points at.
     */
    public int kCandleIndex;
    public boolean m_bScrolling = false;
    /**
     * Indicator implementations keyed by IndexId, filled lazily by getOrCreateIndexImpl so
     * switching back to an indicator reuses the same object.
     */
    public HashMap<String, IndexDrawInterface> indexImplCache;
    public boolean subIndexVisible;
    /**
     * Time in milliseconds of the last render that filterRender let through; it starts at zero so
     * the first call always passes.
     */
    public long pushInterval;
    public ArrayList<PbIndexBean> selectedMainIndexs;
    public ArrayList<PbIndexBean> selectedSubIndexs;
    /**
     * Chooses the fixed MA and VOL pair in initShowIndex and blocks updateAllSelectedIndexs; it is
     * not assigned in this class, so it stays false unless set from outside.
     */
    public boolean showDefaultIndexes;

    /** 个股K线之间的缝隙 */
    public int m_iSeparate;
    public static final int WIDTH = 10;
    public static final int WIDTH_ARROW = 25;
    public static final int LINE_TRADE_LOUPE_ITEM_WIDTH = 30;
    /**
     * Candle body width in pixels; together with m_iSeparate it fixes the slot pitch (m_iItemWidth
     * + m_iSeparate) used for every x coordinate.
     */
    public int m_iItemWidth;
    public int m_iItemWidth_Base;
    /** 表示K线的个数 */
    public int m_iShowNum;
    /**
     * Passed to IndexCaculator.getBandPrices together with the start and record count when the
     * band high and low labels are computed.
     */
    public int m_iScreenNum;
    /**
     * Index of the first visible record; slot s on screen shows record m_iStart + s.
     */
    public int m_iStart;
    public static final int MAX_KLINE_WIDTH = 25;
    public static final int MIN_ITEM_WIDTH = 3;
    /**
     * Shared rectangle for all label boxes; each overlay resets it before use, so nothing may keep
     * a reference to it between draws.
     */
    public final RectF mRectF = new RectF();
    public int mFontH = 0;
    public Paint mTitleNamePaint;
    public final int RULE_TEXT_COLOR = PbThemeManager.getInstance().getColorById("c_1_5");
    public final int RULE_BCG_COLOR = PbThemeManager.getInstance().getColorById("c_5_19");
    public int mStockPanelY = 0;
    public int mLineLeft = 0;
    public int mLineRight = 0;
    public int mKlineTopY = 0;
    public int mKlineBottomY = 0;
    public int mKlineMiddleY = 0;
    public int mTechTopY = 0;
    public int mTechBottomY = 0;
    /**
     * Vertical unit for grid spacing; drawYPrice and drawBackGroundDivider multiply it by weights
     * to place labels and dashed lines.
     */
    public double mLineSpace = 0.0d;
    /**
     * Record count captured by drawIMainIndex; drawISubIndex passes it to the sub indicator, so
     * the main pass must run first.
     */
    public int mKLineNum = 0;
    public Paint mPaint;
    public Paint linePaint;
    /**
     * Pixel distance used both as the touch tolerance in isInLineTradeRange and as the height of
     * the entrust label box.
     */
    public static final int LINE_TRADE_DISTANCE = 40;
    /**
     * A dimension resource id, not a size; callers resolve it with getResources().getDimension
     * before use.
     */
    public static int TJD_FONT_SIZE = R.dimen.pb_font_17;
    public final float STROKE_WIDTH = 0.5f;
    public boolean indexPopWindowDismissed = true;
    /**
     * Reused path for the price arrow, reset at each draw to avoid allocating a new path every
     * frame.
     */
    public Path markerPath = new Path();
    /**
     * Contract whose value is copied to each holding by setMSSL; kept between draws and dropped
     * when the shown contract's trade code or market no longer matches.
     */
    public PbFutureOption currentHoldOption = null;

    public abstract int getCycle();

    /**
     * Index of the record whose values the title rows show; a negative value makes both the main
     * and the sub panel skip drawing.
     */
    public abstract int getKIndex();

    public abstract ArrayList<PbKLineRecord> getKLineRecords();

    public abstract PbStockRecord getStockRecord();

    /**
     * Number of empty slots before the first candle; drawKCandle, drawBandHighLowPrice and
     * drawVolStick shift x by it, but the curve drawers do not.
     */
    public abstract int getXOffset();

    /**
     * Empty here and called last by drawIndexView, so anything drawn by an override sits on top of
     * the chart.
     */
    public void drawRule(Canvas canvas) {
    }

    public PbIndexDrawView(Context context) {
        this(context, null);
    }

    /**
     * Passes -1 as defStyle, which reaches the three-argument constructor and so always enables
     * the sub panel.
     */
    public PbIndexDrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbIndexDrawView(@NonNull Context context, boolean showSubIndex) {
        super(context);
        initView(context, showSubIndex);
    }

    /**
     * Layout-inflated path; the sub panel is always visible when built this way.
     */
    public PbIndexDrawView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, true);
    }

    /**
     * Order matters: colours must exist before titles, mFontSize must be set before getFontH reads
     * it, and the selected index lists must be loaded before initShowIndex searches them. Both
     * item widths start from the same scaled width, so m_iItemWidth_Base keeps the unscaled value
     * if m_iItemWidth is changed later.
     */
    public final void initView(@NonNull Context context, boolean showSubIndex) {
        initColors();

        this.mClientRect = new Rect();
        this.mPaint = new Paint();
        this.linePaint = new Paint();
        this.mPaint.setAntiAlias(true);
        mTitleNamePaint = new Paint();

        dotCircleRadius = PbViewTools.dip2px(context, 2.0f);
        mFontSize = getResources().getDimension(R.dimen.pb_font_14);
        mFontH = getFontH();
        this.m_iStart = 0;
        this.m_iSeparate = 2;

        m_iItemWidth = getItemWidth();
        m_iItemWidth_Base = getItemWidth();
        titlePadding = PbViewTools.dip2px(context, 5.0f);
        subGraphPadding = PbViewTools.dip2px(context, 4.0f);

        selectedSubIndexs = PbIndexManager.getInstance().getSelectedSubIndex();
        selectedMainIndexs = PbIndexManager.getInstance().getSelectedMainIndex();
        this.subIndexVisible = showSubIndex;
        initShowIndex();
    }

    /**
     * titleColors holds one leading colour followed by the same eight colours as mainLineColors,
     * so the title at position k+1 shares the colour of curve k. The sub arrays below point to
     * these same arrays, so changing an element of one changes the other.
     */
    public void initColors() {
        titleColors = new int[]{
                PbThemeManager.getInstance().getColorById("c_1_6"),
                PbThemeManager.getInstance().getColorById("c_5_12"),
                PbThemeManager.getInstance().getColorById("c_5_13"),
                PbThemeManager.getInstance().getColorById("c_5_14"),
                PbThemeManager.getInstance().getColorById("c_5_15"),
                PbThemeManager.getInstance().getColorById("c_5_16"),
                PbThemeManager.getInstance().getColorById("c_5_17"),
                PbThemeManager.getInstance().getColorById("c_5_32"),
                PbThemeManager.getInstance().getColorById("c_5_33"),
        };

        mainLineColors = new int[]{
                PbThemeManager.getInstance().getColorById("c_5_12"),
                PbThemeManager.getInstance().getColorById("c_5_13"),
                PbThemeManager.getInstance().getColorById("c_5_14"),
                PbThemeManager.getInstance().getColorById("c_5_15"),
                PbThemeManager.getInstance().getColorById("c_5_16"),
                PbThemeManager.getInstance().getColorById("c_5_17"),
                PbThemeManager.getInstance().getColorById("c_5_32"),
                PbThemeManager.getInstance().getColorById("c_5_33"),
        };

        subTitleColors = titleColors;
        subLineColors = mainLineColors;
    }

    /**
     * Returns the scaled candle width truncated to whole pixels.
     */
    public int getItemWidth() {
        return (int) PbContractDetailUtil.getKLineWidthAfterScale(getContext());
    }

    /**
     * Stores the flag and asks for a redraw; this class does not read the flag itself.
     */
    public void setIndexPopWindowOnDismiss(boolean onDismiss) {
        indexPopWindowDismissed = onDismiss;
        invalidate();
    }

    /**
     * 重新加载之前选择的指标
     */
    public void initShowIndex() {
        if (subIndexVisible && showDefaultIndexes) {
            setMainIndex(PbIndexManager.getInstance().getIndexByID("MA"));
            setSubIndex(PbIndexManager.getInstance().getIndexByID("VOL"));
        } else {
            String techID = PbIndexManager.getInstance().getPreviousSubIndicatorId();
            String mainID = PbIndexManager.getInstance().getPreviousMainIndicatorId();
            int index = findIndexPosition(selectedSubIndexs, techID);
            setSelectedSubIndexPosition(index);
            index = findIndexPosition(selectedMainIndexs, mainID);
            setSelectedMainIndexPosition(index);
        }
    }

    /**
     * Returns the position whose IndexId matches ignoring case, and 0 when either argument is null
     * or nothing matches, so "not found" gives the same result as a match at the first entry.
     * Example: ids [MA, BOLL] and "boll" give 1, while "KDJ" gives 0.
     */
    public final int findIndexPosition(ArrayList<PbIndexBean> indexItems, String findPrevious) {
        int index = 0;
        if (indexItems == null || findPrevious == null) {
            return index;
        }
        for (int i = 0; i < indexItems.size(); i++) {
            if (findPrevious.equalsIgnoreCase(indexItems.get(i).IndexId)) {
                return i;
            }
        }
        return index;
    }

    /**
     * A null bean clears mainIndexBean only; mainIndex keeps the implementation it had before.
     */
    public void setMainIndex(PbIndexBean bean) {
        this.mainIndexBean = bean;
        if (bean != null) {
            this.mainIndex = getOrCreateIndexImpl(bean);
        }
    }

    /**
     * Same rule as setMainIndex: with a null bean subIndex keeps its previous implementation.
     */
    public void setSubIndex(PbIndexBean bean) {
        this.subIndexBean = bean;
        if (bean != null) {
            this.subIndex = getOrCreateIndexImpl(bean);
        }
    }

    /**
     * 创建指标接口对象
     */
    public final IndexDrawInterface getOrCreateIndexImpl(PbIndexBean indexItem) {
        if (this.indexImplCache == null) {
            this.indexImplCache = new HashMap<>();
        }
        if (this.indexImplCache.get(indexItem.IndexId) != null) {
            return this.indexImplCache.get(indexItem.IndexId);
        }

        IndexDrawInterface indexInterface = PbIndexManager.getInstance().createIndexImpl(indexItem);

        if (indexInterface != null) {
            this.indexImplCache.put(indexItem.IndexId, indexInterface);
        }

        return indexInterface;
    }

    /**
     * general MA Y_RANGE like: 32.14 - 25.81：参数可以是int Max, int Min
     */
    public void drawYPrice(Canvas canvas, double maxPrice, double minPrice) {
        drawYPrice(canvas, maxPrice, minPrice, 5, 6);
    }

    /**
     * general MA Y_RANGE like: 32.14 - 25.81：参数可以是int Max, int Min，count：表示计算区域内绘制的MA个数
     */
    public void drawYPrice(Canvas canvas, double maxPrice, double minPrice, int count, int scope_weight) {
        int scope = (int) ((maxPrice - minPrice) / (count - 1));//算出max与min范围内每一MA区域的跨度
        int y_scope = (int) (this.mLineSpace * scope_weight) / (count - 1);//y轴上每一MA单位表示的像素差
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);// 线条宽度
        this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        int decimal = getPriceDecimal();
        int PriceRate = getPriceRate();
        for (int i = 0; i < count; i++) {
            int price = (int) (minPrice + (scope * i));
            int offsetY = (i == 0 ? this.mKlineBottomY - mFontH : this.mKlineBottomY - (y_scope * i));
            PbViewTools.DrawPrice_ZQ(canvas, this.mLineLeft + 2, offsetY, price, 1, price, decimal
                    , PriceRate, mPaint, true);
        }
    }

    /**
     * Skipped unless the band high/low option is on. bandPrices[0] and bandPrices[1] are read at
     * the record index i, so they must cover every visible record. A zero in both means nothing to
     * show for that candle, but offsetX still advances so later labels stay aligned.
     */
    public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> data, int xOffset, int minValue) {
        if (!PbContractDetailUtil.isBandHighLowPriceOpen()) {
            return;
        }
        double[][] bandPrices = IndexCaculator.getBandPrices(m_iStart, mKLineNum, getKLineRecords(), m_iScreenNum);
        int offsetX = this.mLineLeft + (this.m_iItemWidth + m_iSeparate) * xOffset + 1;

        for (int i = m_iStart; i < this.m_iStart + m_iShowNum && i < data.size(); i++) {
            double maxPrice = bandPrices[0][i];
            double minPrice = bandPrices[1][i];
            if (maxPrice == 0 && minPrice == 0) {
                offsetX += (m_iItemWidth + m_iSeparate);
                continue;
            }

            // Like drawKCandle, this writes the close into missing open, high or low values of the
            // shared record, so the change stays in the list.
            PbKLineRecord kRecord = data.get(i);
            if (kRecord.open <= 0) {
                kRecord.open = kRecord.close;
            }
            if (kRecord.high <= 0) {
                kRecord.high = kRecord.close;
            }
            if (kRecord.low <= 0) {
                kRecord.low = kRecord.close;
            }
            PbYCandle yPoint = getYCandle(minValue, kRecord, mDivscale);

            // Centre pixel of the candle body; with a width of 15 it lies 7 pixels right of
            // offsetX.
            int tempX = offsetX + ((m_iItemWidth - 1) / 2);

            // Candles that already got the visible-range max or min label in drawKCandle are
            // skipped here, which is why this method runs after drawKCandle.
            if (maxPrice != 0) {
                if (i != mMaxPriceKlineIndex) {
                    drawUpPriceLabel(canvas, tempX, (int) yPoint.high, (int) maxPrice);
                }
            }

            if (minPrice != 0) {
                if (i != mMinPriceKlineIndex) {
                    drawDownPriceLabel(canvas, tempX, (int) yPoint.low, (int) minPrice);
                }
            }

            offsetX += (m_iItemWidth + m_iSeparate);
        }
    }

    /**
     * Picks one of three placements from the half text width xOffset. If the centred text would
     * pass mLineRight, an arrow is added after the text and the result ends at tempX. If it would
     * come within one text width plus 3 pixels of mLineLeft, an arrow is added before the text and
     * the result starts at tempX. Otherwise the text is centred on tempX just above the high.
     * Example: text width 41 gives xOffset 20 and boudWidth 44, so at tempX = mLineLeft + 30 the
     * left-arrow form is used.
     */
    public final void drawUpPriceLabel(Canvas canvas, int tempX, int tempY, int price) {
        mPaint.setColor(PbThemeManager.getInstance().getUpColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        String text = PbViewTools.getStringByPrice(price, 1, getPriceDecimal(), getPriceRate());
        int textWidth = (int) mPaint.measureText(text);// length
        int boudWidth = textWidth + 3;
        int xOffset = (textWidth - 1) / 2;
        if (xOffset + tempX > mLineRight) {
            text = text + "<----";
            int s_w = (int) mPaint.measureText(text);// 文本的长度
            PbViewTools.DrawText(canvas, text, tempX - s_w, tempX, tempY - mFontH / 2, tempY + mFontH / 2, mPaint);
        } else if (tempX - xOffset < mLineLeft + boudWidth) {
            text = "---->" + text;
            int s_w = tempX + (int) mPaint.measureText(text);// 文本的长度
            PbViewTools.DrawText(canvas, text, tempX, s_w, tempY - mFontH / 2, tempY + mFontH / 2, mPaint);
        } else {
            PbViewTools.DrawText(canvas, text, tempX - xOffset, tempX + xOffset, tempY - mFontH, tempY, mPaint);
        }
    }

    /**
     * Mirror of drawUpPriceLabel using the down colour and the low point; the horizontal placement
     * rules are the same and only the vertical bounds passed to DrawText differ.
     */
    public final void drawDownPriceLabel(Canvas canvas, int tempX, int tempY, int price) {
        mPaint.setColor(PbThemeManager.getInstance().getDownColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        String text = PbViewTools.getStringByPrice(price, 1, getPriceDecimal(), getPriceRate());
        int textWidth = (int) mPaint.measureText(text);// length
        int boudWidth = textWidth + 3;
        int xOffset = (textWidth - 1) / 2;
        if (xOffset + tempX > mLineRight) {
            text = text + "<----";
            int s_w = (int) mPaint.measureText(text);// 文本的长度
            PbViewTools.DrawText(canvas, text, tempX - s_w, tempX, tempY - mFontH / 2, tempY - mFontH * 3 / 2, mPaint);
        } else if (tempX - xOffset < mLineLeft + boudWidth) {
            text = "---->" + text;
            int s_w = tempX + (int) mPaint.measureText(text);// 文本的长度
            PbViewTools.DrawText(canvas, text, tempX, s_w, tempY - mFontH / 2, tempY - mFontH * 3 / 2, mPaint);
        } else {
            PbViewTools.DrawText(canvas, text, tempX - xOffset, tempX + xOffset, tempY, tempY - mFontH, mPaint);
        }
    }

    /**
     * Get the range of the current screen high and low
     */
    public float[] getPriceRange() {
        float[] range = new float[2];
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return range;
        }
        range[0] = mMinPriceWithAva / (float) stockRecord.PriceRate;
        range[1] = mMaxPriceWithAva / (float) stockRecord.PriceRate;

        return range;
    }

    public Rect getRect() {
        return mClientRect;
    }

    /**
     * Only the inner entries are filled; entries 0 and count-1 stay 0. Example: min 1000, max
     * 2000, count 5 gives scope 250 and [0, 1250, 1500, 1750, 0].
     */
    public int[] getMiddleYPrice(int count) {
        double maxPrice = this.mMaxPriceWithAva;
        double minPrice = this.mMinPriceWithAva;
        int scope = (int) ((maxPrice - minPrice) / (count - 1));
        int[] prices = new int[count];
        for (int i = 1; i < count - 1; i++) {
            prices[i] = (int) (scope * i + minPrice);
        }
        return prices;
    }

    /**
     * Takes a display price, multiplies it by PriceRate to get raw units, and clamps the pixel
     * into the main panel. Example: "12.5", rate 1000, min 12000, scale 0.2, bottom 500 gives 500
     * - 500*0.2 = 400. The stock record must be present.
     */
    public int getTradeLineY(String strPrice) {
        PbStockRecord stockRecord = getStockRecord();
        double price = PbSTD.StringToDouble(strPrice);
        int y = (int) (this.mKlineBottomY - (price * stockRecord.PriceRate - mMinPriceWithAva) * mDivscale);
        y = Math.min(Math.max(y, this.mKlineTopY), this.mKlineBottomY);
        return y;
    }

    /**
     * Same mapping as the String overload, but the price is already in raw units.
     */
    public int getTradeLineY(int price) {
        int y = (int) (this.mKlineBottomY - (price - mMinPriceWithAva) * mDivscale);
        y = Math.min(Math.max(y, this.mKlineTopY), this.mKlineBottomY);
        return y;
    }

    /**
     * Inverse of getTradeLineY, returning raw units rather than a display price. Example: with the
     * numbers above, y 400 gives 12000 + 100/0.2 = 12500.
     */
    public float getTradeLinePrice(float y) {
        if (y > this.mKlineBottomY) {
            y = this.mKlineBottomY;
        }
        if (y < this.mKlineTopY) {
            y = this.mKlineTopY;
        }

        return (float) (mMinPriceWithAva + (this.mKlineBottomY - y) / mDivscale);
    }

    /**
     * Same clamp and formula as getTradeLinePrice, truncated to an int.
     */
    public int getTouchPrice(float y) {
        if (y > this.mKlineBottomY)
            y = this.mKlineBottomY;
        if (y < this.mKlineTopY)
            y = this.mKlineTopY;
        return (int) (mMinPriceWithAva + (this.mKlineBottomY - y) / mDivscale);
    }

    /**
     * Divides the distance from the panel edge by the slot pitch and clamps the result to the
     * visible records. Example: width 15, gap 2, mLineLeft 0, x 52 gives 51/17 = 3, so m_iStart +
     * 3. Integer division truncates toward zero, so a touch slightly left of the panel still maps
     * to the first slot. getXOffset is not subtracted.
     */
    public int getCurIndexByX(int x) {
        int index = (x - this.mLineLeft - 1) / (m_iItemWidth + m_iSeparate) + this.m_iStart;
        if (index < this.m_iStart)
            return this.m_iStart;
        if (index >= (this.m_iStart + m_iShowNum))
            return (this.m_iStart + m_iShowNum - 1);
        return index;
    }

    public void drawBackground(Canvas canvas) {
        drawBackground(canvas, getScopeWeightUnit());
    }

    /**
     * Weight used by drawBackground for the dashed divider spacing; an override changes where the
     * dashed lines fall.
     */
    public float getScopeWeightUnit() {
        return 1.5f;
    }

    public void drawBackground(Canvas canvas, float scopeWeightUnit) {
        // 画边框
        drawBorder(canvas);
        // 画背景的虚线
        drawBackGroundDivider(canvas, scopeWeightUnit);
    }

    /**
     * Fills the whole canvas first, so it must run before anything else is drawn. The top border
     * is raised by mFontH - 1 above mKlineTopY so the highest candle and its label are not
     * clipped. The path effect is cleared because an earlier step may have left a dash effect on
     * the shared linePaint.
     */
    public void drawBorder(Canvas canvas) {
        // 画空白的底
        canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        this.linePaint.setAntiAlias(true);// 去除所有的锯齿
        this.linePaint.setPathEffect(null);// 去除所有的dash
        this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        this.linePaint.setStyle(Paint.Style.STROKE);// 空心矩形
        this.linePaint.setStrokeWidth(LINE_STROKE_WIDTH);// 线条宽度

        //Y 轴更多确保K 线足够完整显示
        int ydelta = mFontH - 1;
        // 画上面的一条横线
        canvas.drawLine(this.mLineLeft, this.mKlineTopY - ydelta, this.mClientRect.right, this.mKlineTopY - ydelta,
                linePaint);
        // 画下面的一条横线
        canvas.drawLine(this.mLineLeft, this.mKlineBottomY, this.mClientRect.right, this.mKlineBottomY, this.linePaint);
        // 画左边的一条竖线
        canvas.drawLine(this.mLineLeft, this.mKlineTopY - ydelta, this.mLineLeft, this.mKlineBottomY, this.linePaint);
        // 画右边的一条竖线
        canvas.drawLine(mClientRect.right, this.mKlineTopY - ydelta, this.mClientRect.right, this.mKlineBottomY,
                this.linePaint);

        // The sub panel frame follows the same visibility rule as drawIndexView, so a frame never
        // appears without its sub panel.
        if (subIndexVisible || PbContractDetailUtil.isLandscapeSubViewShow()) {
            // 画上面的一条横线
            canvas.drawLine(this.mLineLeft, this.mTechTopY, this.mClientRect.right, this.mTechTopY, this.linePaint);
            // 画下面的一条横线
            canvas.drawLine(this.mLineLeft, this.mTechBottomY, this.mClientRect.right, this.mTechBottomY, this.linePaint);
            // 画左边的一条竖线
            canvas.drawLine(this.mLineLeft, this.mTechTopY, this.mLineLeft, this.mTechBottomY, this.linePaint);
            // 画右边的一条竖线
            canvas.drawLine(this.mClientRect.right, this.mTechTopY, this.mClientRect.right, this.mTechBottomY,
                    this.linePaint);
        }

        Path path = new Path();
        path.moveTo(this.mLineLeft, this.mKlineTopY);
        path.lineTo(this.mClientRect.right, this.mKlineTopY);
        canvas.drawPath(path, this.linePaint);
    }

    /**
     * Draws a dashed line at the panel middle and at 1 and 3 weighted units below the top.
     * Example: mLineSpace 40 and weight 1.5 put them 60 and 180 pixels below mKlineTopY. The dash
     * effect stays on linePaint after this.
     */
    public void drawBackGroundDivider(Canvas canvas, float scopeWeightUnit) {
        this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        this.linePaint.setStrokeWidth(0.8f);// 线条宽度
        Path lLinePath = new Path();
        lLinePath.moveTo(this.mLineLeft, this.mKlineMiddleY);
        lLinePath.lineTo(this.mLineRight, this.mKlineMiddleY);
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        this.linePaint.setPathEffect(effect);
        canvas.drawPath(lLinePath, this.linePaint);

        lLinePath.moveTo(this.mLineLeft, (int) (mKlineTopY + 1.0D * mLineSpace * scopeWeightUnit));
        lLinePath.lineTo(this.mLineRight, (int) (mKlineTopY + 1.0D * mLineSpace * scopeWeightUnit));
        canvas.drawPath(lLinePath, this.linePaint);

        lLinePath.moveTo(this.mLineLeft, (int) (mKlineTopY + 3.0D * mLineSpace * scopeWeightUnit));
        lLinePath.lineTo(this.mLineRight, (int) (mKlineTopY + 3.0D * mLineSpace * scopeWeightUnit));
        canvas.drawPath(lLinePath, this.linePaint);
    }

    /**
     * Reads the line-trade visibility setting, which defaults to shown.
     */
    public final boolean isDrawLineTradeShow() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
    }

    /**
     * While caching is on, the chart is drawn into the bitmap once and the same bitmap is reused
     * until saveCanvas(false) clears bitmapCreated, so later data changes do not appear before
     * that. The bitmap takes the client rect's size, so that rect must be non-empty when the cache
     * is first built.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmapCacheEnabled) {
            if (!bitmapCreated) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                int width = mClientRect.width();
                int height = mClientRect.height();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas();
                bitmapCanvas.setBitmap(bitmap);
                drawIndexView(bitmapCanvas);
                bitmapCreated = true;
                PbLog.d("PbLineTrade", " *BITMAP* create bitmap");
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
        } else {
            drawIndexView(canvas);
        }
    }


    /**
     * Order matters: the background clears the canvas, the main pass sets the scale and record
     * count that the sub panel and overlays use, and drawRule goes last so it draws on top.
     */
    public void drawIndexView(Canvas canvas) {
        drawBackground(canvas);
        // 画上面的主图
        drawIMainIndex(canvas);
        if (subIndexVisible || PbContractDetailUtil.isLandscapeSubViewShow()) {
            //画下面的附图
            drawISubIndex(canvas);
        }
        drawRule(canvas);
    }

    /**
     * Both getters return 0 when there is no stock record, so price formatting gets zero decimals
     * and a zero rate.
     */
    public int getPriceDecimal() {
        PbStockRecord stockRecord = getStockRecord();
        return stockRecord != null ? stockRecord.PriceDecimal : 0;
    }

    public int getPriceRate() {
        PbStockRecord stockRecord = getStockRecord();
        return stockRecord != null ? stockRecord.PriceRate : 0;
    }

    /**
     * Scales the main panel and draws everything in it. The range comes from the candle highs and
     * lows, widened by any indicator values, and the scale fits it into the panel height minus two
     * font heights. Example: top 100, bottom 500, mFontH 20, range 1000 to 2000 gives scale
     * 360/1000 = 0.36, mMaxPriceWithAva 2000 + 55 and mMinPriceWithAva 1000 - 55. Overlays that
     * need mMaxPriceKlineIndex or kCandleIndex come after drawKCandle.
     */
    public void drawIMainIndex(Canvas canvas) {
        ArrayList<PbKLineRecord> kLineRecords = getKLineRecords();
        if (kLineRecords == null) {
            return;
        }

        this.mKLineNum = kLineRecords.size();
        if (this.mKLineNum == 0 || getStockRecord() == null) {
            return;
        }

        int cycle = getCycle();
        int offset = getXOffset();
        int k_index = getKIndex();
        if (k_index < 0) {
            return;
        }

        //绘制K线
        // 主图指标名称、值显示以及curveData数据获取。
        int num = Math.min(m_iShowNum, kLineRecords.size() - m_iStart);
        Pair<Integer, Integer> rectMain = getCeilKValue(kLineRecords, m_iStart, num);
        this.mMaxPrice = rectMain.first;
        this.mMinPrice = rectMain.second;
        double[][] mainIndexData = getIndexData();
        Pair<Integer, Integer> ceil = getCeilValue(new Pair<>(rectMain.first, rectMain.second), mainIndexData, m_iStart,
                num);
        int maxValue = ceil.first;
        int minValue = ceil.second;
        double scale = ((mKlineBottomY - mKlineTopY) - (mFontH * 2)) * 1.0 / (maxValue - minValue);
        // 计算各层数据之间的间距。
        mMaxPriceWithAva = maxValue + (int) (mFontH / scale);
        mMinPriceWithAva = minValue - (int) (mFontH / scale);
        mDivscale = scale;

        drawKCandle(canvas, minValue, offset, scale, kLineRecords);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);

        if (this.mainIndex != null) {
            // With the sub panel shown, an MA indicator passes only its first five curves to
            // getTitles, so the title row stays short.
            if (subIndexVisible && this.mainIndex instanceof MAIndex) {
                int titleSize = Math.min(5, mainIndexData.length); //有五条均线的标题
                double[][] maTitle = new double[titleSize][];
                for (int i = 0; i < titleSize; i++) {
                    maTitle[i] = mainIndexData[i];
                }
                List<String> titles = this.mainIndex.getTitles(maTitle, k_index, getStockRecord());
                drawMainTitle(canvas, titles, titleColors, titlePadding);
            } else {
                List<String> titles = this.mainIndex.getTitles(mainIndexData, k_index, getStockRecord());
                drawMainTitle(canvas, titles, titleColors, titlePadding);
            }
        }

        // Sets antialiasing, stroke style and corner rounding for the curves; drawCurve and
        // drawCircleDots then apply their own colours and effects on top.
        linePaint.setAntiAlias(true);// 去除所有的锯齿
        this.linePaint.setStyle(Paint.Style.STROKE);
        CornerPathEffect effect = new CornerPathEffect(3.0f); // 圆滑处理拐点
        linePaint.setPathEffect(effect);
        drawMainCurve(canvas, minValue, scale, mainIndexData, getStarts(this.mainIndex, mainIndexData.length,
                m_iStart));

        // 绘制其他图形
        drawLeftTimeText(canvas, cycle, kLineRecords);
        drawRightTimeText(canvas, cycle, kLineRecords);

        drawYPrice(canvas, this.mMaxPriceWithAva, this.mMinPriceWithAva);
        drawHoldingLine(canvas);
        drawEntrustLine(canvas);
        drawBandHighLowPrice(canvas, kLineRecords, offset, minValue);
        drawCurrentPriceMarker(canvas);
    }

    /**
     * Returns early when no indicator is chosen, the title index is negative, there are no records
     * or stock, or the indicator returns no data. It depends on mKLineNum from the main pass. The
     * vertical scale reserves subGraphPadding, and half of it is kept below the zero line.
     * Example: tech panel 600 to 700, padding 8, range -5 to 30 gives divscale 92/35 ≈ 2.63 and
     * zeroY 696 - 13 = 683.
     */
    public void drawISubIndex(Canvas canvas) {
        if (subIndex == null || subIndexBean == null) {
            return;
        }
        if (getKIndex() < 0) {
            return;
        }
        ArrayList<PbKLineRecord> kLineRecords = getKLineRecords();
        if (kLineRecords == null) {
            return;
        }
        if (mKLineNum == 0 || kLineRecords.size() <= 0 || getStockRecord() == null) {
            return;
        }

        double[][] subIndexData = subIndex.getIndexData(mKLineNum, kLineRecords);
        if (subIndexData.length == 0) {
            return;
        }

        Pair<Double, Double> ceilRange;
        double minRangeValue;
        // getRangeValue holds an optional fixed range plus the minimum span passed to
        // getCeilTechValue; without it the range comes from the data alone.
        if (subIndex.getRangeValue() != null) {
            ceilRange = subIndex.getRangeValue().first;
            minRangeValue = subIndex.getRangeValue().second;
        } else {
            ceilRange = null;
            minRangeValue = 0.0;
        }
        Pair<Double, Double> ceilTech = getCeilTechValue(subIndexData, ceilRange, minRangeValue);
        double maxValue = ceilTech.first;
        double minValue = ceilTech.second;

        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        drawTechTitle(canvas, subIndex.getTitles(subIndexData, getKIndex(), getStockRecord()), subTitleColors);

        String[] yCoordinates = subIndex.getYCoordinates(maxValue, minValue, getStockRecord());
        double[] horizontalLines = subIndexBean.getHorizontalLinesArray();
        // The dashed reference lines are placed from the y-axis label strings, so they line up
        // with the labels drawn below.
        if (horizontalLines.length > 0) {
            drawTechDashPath2(canvas, horizontalLines, yCoordinates);
        }
        PbLog.d("maxmin", "PbIndex max:" + maxValue + " min:" + minValue + " showNum:" + m_iShowNum);

        double divscale = (mTechBottomY - mTechTopY - subGraphPadding) / (maxValue - minValue);
        // 零值所在的Y坐标
        int zeroY = mTechBottomY - subGraphPadding / 2 - (int) ((0.0 - minValue) * divscale + 0.5);
        // The zero line is drawn only when the indicator asks for it and the line falls strictly
        // inside the sub panel.
        if (subIndex.drawZeroLine() && zeroY > mTechTopY && zeroY < mTechBottomY) {
            linePaint.setAntiAlias(false);
            linePaint.setColor(Color.GRAY);
            DashPathEffect effect = new DashPathEffect(new float[]{1, 1}, 0);
            linePaint.setPathEffect(effect);
            Path zeroPath = new Path();
            zeroPath.moveTo(mLineLeft, zeroY);
            zeroPath.lineTo(mLineRight, zeroY);
            canvas.drawPath(zeroPath, linePaint);
        }

        drawTechGraph(canvas, minValue, divscale, zeroY, subIndexData, getStarts(subIndex, subIndexData.length, m_iStart));

        // The top label is always drawn when at least two labels exist; for VOL the method returns
        // before drawing the bottom label.
        if (yCoordinates != null && yCoordinates.length >= 2) {
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(STROKE_WIDTH);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            int fontHeight = PbViewTools.getFontHeight(mFontSize);

            int maxWidth = (int) mPaint.measureText(yCoordinates[0]);
            PbViewTools.DrawText(canvas, yCoordinates[0], mLineLeft + 2, mLineLeft + 2 + maxWidth, mTechTopY, 0, mPaint);

            if ("VOL".equalsIgnoreCase(subIndexBean.getIndexId())) {
                return;
            }

            int minTop = mTechBottomY - fontHeight;
            int minWidth = (int) mPaint.measureText(yCoordinates[1]);
            PbViewTools.DrawText(canvas, yCoordinates[1], mLineLeft + 2, mLineLeft + 2 + minWidth, minTop, 0, mPaint);
        }
    }

    /**
     * Turns each curve's period into the first visible slot with data. Example: period 10 and
     * realStart 3 give 9 - 3 = 6, so the first six visible slots have no value, while realStart 20
     * gives 0. If the indicator is null, every start is 0. getPeriodParams must return at least
     * indexDataSize entries.
     */
    public int[] getStarts(IndexDrawInterface index, int indexDataSize, int realStart) {
        int[] indexStarts = new int[indexDataSize];
        if (index == null) {
            return indexStarts;
        }
        int[] tmpStarts = index.getPeriodParams(indexDataSize);
        for (int i = 0; i < indexDataSize; i++) {
            indexStarts[i] = Math.max((tmpStarts[i] - 1) - realStart, 0);
        }
        return indexStarts;
    }

    /**
     * Points a filled triangle at the close of the last candle drawn, kCandleIndex, with y clamped
     * into the main panel. Its base is at mLineRight + 15 and 28 pixels tall, and its tip is 25
     * pixels further left, at mLineRight - 10. Any exception is caught and printed, so a bad index
     * does not stop the frame.
     */
    public final void drawCurrentPriceMarker(Canvas canvas) {
        ArrayList<PbKLineRecord> data = getKLineRecords();

        if (kCandleIndex < 0 && kCandleIndex >= data.size()) {
            return;
        }
        if (data == null || data.size() <= 0) {
            return;
        }
        try {
            double currentPrice = data.get(kCandleIndex).close;
            int y = (int) (this.mKlineBottomY - (currentPrice - mMinPriceWithAva) * mDivscale);
            if (y >= mKlineBottomY) {
                y = mKlineBottomY;
            }
            if (y <= mKlineTopY) {
                y = mKlineTopY;
            }

            // 在右侧画指向最新收盘价的箭头
            int startX = this.mLineRight + WIDTH_ARROW - WIDTH;
            markerPath.reset();
            markerPath.moveTo(startX, y - 14);
            markerPath.lineTo(startX, y + 14);
            markerPath.lineTo(startX - WIDTH_ARROW, y);
            mPaint.setStrokeWidth(4);
            markerPath.close();
            mPaint.setColor(Color.parseColor("#F6C709"));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(markerPath, mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * calculate k ceil value
     */
    public Pair<Integer, Integer> getCeilKValue(ArrayList<PbKLineRecord> data, int start, int num) {
        int maxPrice = 0;
        int minPrice = 0;
        if (start >= 0 && start < this.mKLineNum) {
            maxPrice = data.get(start).high;
            minPrice = data.get(start).low;
            for (int i = 0; i < num; i++) {
                if (start + i >= data.size()) {
                    break;
                }
                maxPrice = Math.max(data.get(start + i).high, maxPrice);
                minPrice = Math.min(data.get(start + i).low, minPrice);
            }
        }
        if (maxPrice <= minPrice) {
            maxPrice = maxPrice * 3 / 2;
            minPrice = minPrice / 2;
        }

        return new Pair<Integer, Integer>(maxPrice, minPrice);
    }

    /**
     * calculate tech ceil value
     */
    public Pair<Double, Double> getCeilTechValue(double[][] indexData, Pair<Double, Double> ceilRange,
                                                 double minRangeValue) {
        double maxValue = 0;
        double minValue = 0;
        for (int k = 0; k < indexData.length; k++) {
            int num = Math.min(m_iShowNum, indexData[k].length - m_iStart);
            for (int i = 0; i < num; i++) {
                double data = indexData[k][m_iStart + i];
                if (data == 0 || ignoreNullValue(data)) {
                    continue;
                }
                maxValue = Math.max(maxValue, data);
                minValue = Math.min(minValue, data);
            }
        }
        minRangeValue = Math.max(100, minRangeValue);
        if (maxValue <= minValue) {
            maxValue = minRangeValue + minValue;
        }

        if (ceilRange != null) {
            maxValue = Math.max(maxValue, ceilRange.first);
            minValue = Math.min(minValue, ceilRange.second);
        }

        return new Pair<Double, Double>(maxValue, minValue);
    }

    /**
     * Treats NaN as "no value"; curve, stick and range code all skip such points.
     */
    public boolean ignoreNullValue(double data) {
        return IndexCaculator.isNaN(data);
    }

    /**
     * calculate ceil value
     */
    public Pair<Integer, Integer> getCeilValue(Pair<Integer, Integer> ceil, double[][] indexData, int start,
                                               int num) {
        int maxValue = ceil.first;
        int minValue = ceil.second;
        if (start >= 0 && start < this.mKLineNum) {
            for (int i = 0; i < indexData.length; i++) {
                for (int j = 0; j < num && (start + j) < indexData[i].length; j++) {
                    double data = indexData[i][start + j];
                    if (data == 0 || ignoreNullValue(data)) {
                        continue;
                    }
                    maxValue = (int) Math.max(data, maxValue);
                    minValue = (int) Math.min(data, minValue);
                }
            }
        }
        return new Pair<Integer, Integer>(maxValue, minValue);
    }

    /**
     * Without a main indicator it returns an empty array, so the title, curve and range steps have
     * nothing to do.
     */
    public double[][] getIndexData() {
        double[][] indexData = new double[0][];
        if (this.mainIndex != null) {
            ArrayList<PbKLineRecord> data = getKLineRecords();
            indexData = this.mainIndex.getIndexData(this.mKLineNum, data);
        }
        return indexData;
    }



    /**
     * calculate initData k
     */
    public PbYCandle getYCandle(int minValue, PbKLineRecord data, double divscale) {
        if (data.low - minValue < 0) {
            PbLog.e("error! data.low: " + Double.toString(data.low) + "minValue:" + Double.toString(minValue));
        }

        PbYCandle candle = new PbYCandle();

        candle.open = this.mKlineBottomY - mFontH - (int) ((data.open - minValue) * divscale + 0.5);
        candle.high = this.mKlineBottomY - mFontH - (int) ((data.high - minValue) * divscale + 0.5);
        candle.low = this.mKlineBottomY - mFontH - (int) ((data.low - minValue) * divscale + 0.5);
        candle.close = this.mKlineBottomY - mFontH - (int) ((data.close - minValue) * divscale + 0.5);

        // 防止K线超出最上方MA框
        candle.open = Math.max(candle.open, this.mKlineTopY);
        candle.high = Math.max(candle.high, this.mKlineTopY);
        candle.low = Math.min(candle.low, this.mKlineBottomY);
        candle.close = Math.min(candle.close, this.mKlineBottomY);

        return candle;
    }

    /**
     * 是否在画线交易的触摸范围内
     */
    public boolean isInLineTradeRange(float touchY, int stockPrice) {
        return Math.abs(touchY - stockPrice) < LINE_TRADE_DISTANCE;
    }

    /**
     * draw kLine
     */
    public void drawKCandle(Canvas canvas, int minValue, int xOffset, double divscale,
                            ArrayList<PbKLineRecord> data) {

        this.linePaint.setAntiAlias(false);// 关闭抗锯齿
        linePaint.setPathEffect(null);// 去除所有的dash
        this.linePaint.setStrokeWidth(LINE_STROKE_WIDTH);// 线条宽度
        this.linePaint.setStyle(Paint.Style.FILL);// fill
        float mCenterY = this.mLineLeft + (this.mLineRight - this.mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;

        int offsetX = this.mLineLeft + (this.m_iItemWidth + m_iSeparate) * xOffset + 1;
        int lineColor = PbThemeManager.getInstance().getColorById("c_5_10");
        boolean find = false;
        boolean findLowest = false;
        for (int i = this.m_iStart; i < this.m_iStart + m_iShowNum && i < data.size(); i++) {
            PbKLineRecord kRecord = data.get(i);
            if (kRecord.open <= 0) {
                kRecord.open = kRecord.close;
            }
            if (kRecord.high <= 0) {
                kRecord.high = kRecord.close;
            }
            if (kRecord.low <= 0) {
                kRecord.low = kRecord.close;
            }
            PbYCandle yPoint = getYCandle(minValue, kRecord, divscale);

            int tempX = offsetX + ((m_iItemWidth - 1) / 2);
            find = drawMaxHighPrice(canvas, tempX, find, kRecord, (int) yPoint.high, i);
            findLowest = drawMinLowPrice(canvas, tempX, findLowest, kRecord, (int) yPoint.low, i);

            lineColor = drawKRect(canvas, offsetX, tempX, lineColor, kRecord, yPoint);

            if (offsetX >= mCenterY) {
                bHoldLineShowOnRight = false;
            }

            kCandleIndex = i;
            offsetX += (m_iItemWidth + m_iSeparate);
        }
    }

    /**
     * 绘制最高值价格label
     */
    public boolean drawMaxHighPrice(Canvas canvas, int tempX, boolean find, PbKLineRecord kRecord, int tempY, int i) {
        if (!find && kRecord.high == mMaxPrice) {
            find = true;
            mMaxPriceKlineIndex = i;
            drawUpPriceLabel(canvas, tempX, tempY, mMaxPrice);
        }
        return find;
    }

    /**
     * 绘制最低值价格label
     */
    public boolean drawMinLowPrice(Canvas canvas, int tempX, boolean findLowest, PbKLineRecord kRecord, int tempY,
                                   int i) {
        if (!findLowest && kRecord.low == mMinPrice) {
            findLowest = true;
            mMinPriceKlineIndex = i;
            drawDownPriceLabel(canvas, tempX, tempY, mMinPrice);
        }
        return findLowest;
    }

    /**
     * 绘制k线矩形
     */
    public int drawKRect(Canvas canvas, int offsetX, int tempX, int lineColor, PbKLineRecord kRecord,
                         PbYCandle yPoint) {
        int tempY_open = (int) yPoint.open;
        int tempY_high = (int) yPoint.high;
        int tempY_low = (int) yPoint.low;
        int tempY_close = (int) yPoint.close;
        if (kRecord.close > kRecord.open) {
            // 涨了
            this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_10"));
            if (PbThemeManager.getInstance().isKlineHollow()) {
                this.linePaint.setStyle(Paint.Style.STROKE);
                this.linePaint.setStrokeWidth(LINE_STROKE_WIDTH);// 线条宽度
            } else {
                this.linePaint.setStyle(Paint.Style.FILL);// fill
            }
            lineColor = PbThemeManager.getInstance().getColorById("c_5_10");

            Rect rect = new Rect();
            if (tempY_open == tempY_close) {	// 开收同高，显示横线
                rect.set(offsetX, tempY_close - 1, offsetX + m_iItemWidth, tempY_open);
            } else {
                rect.set(offsetX, tempY_close, offsetX + m_iItemWidth, tempY_open);
            }
            canvas.drawRect(rect, this.linePaint);
            canvas.drawLine(tempX, tempY_close, tempX, tempY_high, this.linePaint);
            canvas.drawLine(tempX, tempY_open, tempX, tempY_low, this.linePaint);
        } else if (kRecord.close < kRecord.open) {
            // 跌了
            this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_11"));
            this.linePaint.setStyle(Paint.Style.FILL);// fill
            lineColor = PbThemeManager.getInstance().getColorById("c_5_11");
            Rect rect = new Rect();
            if (tempY_open == tempY_close) {	// 开收同高，显示横线
                rect.set(offsetX, tempY_open - 1, offsetX + m_iItemWidth, tempY_close);
            } else {
                rect.set(offsetX, tempY_open, offsetX + m_iItemWidth, tempY_close);
            }

            canvas.drawRect(rect, this.linePaint);
            canvas.drawLine(tempX, tempY_close, tempX, tempY_low, this.linePaint);
            canvas.drawLine(tempX, tempY_open, tempX, tempY_high, this.linePaint);
        } else {
            // 持平
            this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_23"));
            canvas.drawLine(offsetX, tempY_open, offsetX + m_iItemWidth, tempY_open, this.linePaint);
            canvas.drawLine(tempX, tempY_high, tempX, tempY_low, this.linePaint);
        }
        return lineColor;
    }

    /**
     * draw left time
     */
    public void drawLeftTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> data) {
        // 画左下角的左时间
        String curDate;
        // Uses the first visible record and shows "----" when m_iStart is outside the list. The
        // text size set here stays on mPaint after the call.
        if (this.m_iStart >= 0 && this.m_iStart < data.size()) {
            PbKLineRecord kData = data.get(this.m_iStart);
            curDate = formatTimeText(cycle, kData);
        } else {
            curDate = "----";
        }

        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.mPaint.setStrokeWidth(STROKE_WIDTH);// 线条宽度
        float fontsize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(fontsize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int len = (int) this.mPaint.measureText(curDate);
        PbViewTools.DrawText(canvas, curDate, this.mLineLeft + 2, this.mLineLeft + 2 + len, this.mKlineBottomY,
                this.mKlineBottomY + mFontH, mPaint);
    }

    /**
     * draw right time
     */
    public void drawRightTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> data) {
        // end is the last visible slot; when fewer records remain than m_iShowNum it is past the
        // list and "----" is shown. The text is right-aligned by measuring its width.
        int end = this.m_iStart + m_iShowNum - 1;
        String curHour;
        if (end >= 0 && end < data.size()) {
            PbKLineRecord kLineRecord = data.get(end);
            curHour = formatTimeText(cycle, kLineRecord);
        } else {
            curHour = "----";
        }

        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);// 线条宽度
        float fontsize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(fontsize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int len = (int) this.mPaint.measureText(curHour);

        PbViewTools.DrawText(canvas, curHour, mLineRight - 2 - len, mLineRight - 2, mKlineBottomY,
                mKlineBottomY + mFontH, mPaint);
    }

    /**
     * Daily and longer cycles show the 8-character date as yyyy-mm-dd, e.g. 20200220 becomes
     * 2020-02-20; a shorter string makes substring throw and is shown as it is. Other cycles show
     * the last four date characters, a space, and the time divided by 100 formatted by
     * getTimeSringhhmm.
     */
    public final String formatTimeText(int cycle, PbKLineRecord kLineRecord) {
        String curDate;
        if (cycle == PbHQDefine.HISTORY_TYPE_DAY || cycle == PbHQDefine.HISTORY_TYPE_WEEK || cycle == PbHQDefine.HISTORY_TYPE_MONTH || cycle == PbHQDefine.HISTORY_TYPE_SEASON || cycle == PbHQDefine.HISTORY_TYPE_YEAR) {
            // 显示年月日2020-02-20
            String date = PbSTD.getDateSringyyyymmdd(kLineRecord.date);
            try {
                curDate = String.format("%s-%s-%s", date.substring(0, 4), date.substring(4, 6), date.substring(6, 8));
            } catch (Exception ex) {
                date = PbSTD.getDateSringyyyymmdd(kLineRecord.date);
                curDate = date;
            }
        } else {
            // 显示月日和时间
            String date = PbSTD.getDateSringyyyymmdd(kLineRecord.date);
            if (date.length() >= 4) {
                date = date.substring(date.length() - 4, date.length());
            }
            curDate = date + " " + PbSTD.getTimeSringhhmm(kLineRecord.time / 100);
        }
        return curDate;
    }

    /**
     * draw main title with colors
     */
    public void drawMainTitle(Canvas canvas, List<String> kLineTitle, int[] colors, int padding) {
        drawTitleString(canvas, kLineTitle, colors, mStockPanelY, padding);
    }

    /**
     * draw tech title with colors
     */
    public void drawTechTitle(Canvas canvas, List<String> kLineTitle, int[] colors) {
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        int width = (int) mPaint.measureText(subIndexBean.IndexId);
        subIndexTitleWidth = mClientRect.left + width + (int) mPaint.measureText("  ");
        subIndexTitleTop = mTechTopY - mFontH - 4;
        int top = mTechTopY - mFontH;
        // 以下分别为背景、外框、文字
        if (subIndexVisible) {
            Rect rectBg = new Rect();
            rectBg.set(0, subIndexTitleTop, subIndexTitleWidth, mTechTopY);
            mTitleNamePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_13"));
            mTitleNamePaint.setStyle(Paint.Style.FILL);
            Rect rectHoriz = rectBg;
            canvas.drawRect(rectHoriz, mTitleNamePaint);
            mTitleNamePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_13"));
            mTitleNamePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rectHoriz, mTitleNamePaint);
        }
        drawTitleString(canvas, kLineTitle, colors, top, titlePadding);
    }

    /**
     * Shrinks the text so all titles fit, then lays them out left to right separated by padding.
     * Empty titles take no space, and drawing stops at the first non-empty title without a colour.
     */
    public void drawTitleString(Canvas canvas, List<String> kLineTitle, int[] colors, int top, int padding) {
        mPaint.setTextSize(calcTitleTextSize(kLineTitle, colors, padding));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);// 线条宽度
        int left = this.mLineLeft;
        for (int i = 0; i < kLineTitle.size(); i++) {
            if (!TextUtils.isEmpty(kLineTitle.get(i))) {
                if (i >= colors.length) {
                    return;
                }
                mPaint.setColor(colors[i]);
                int bottom = 0;
                PbViewTools.DrawText(canvas, kLineTitle.get(i), left, this.mLineRight, top, bottom, mPaint);
                left += (int) mPaint.measureText(kLineTitle.get(i)) + padding;
            }
        }
    }

    /**
     * 计算标题大小
     */
    public final float calcTitleTextSize(List<String> kLineTitle, int[] colors, int padding) {
        if (kLineTitle == null || kLineTitle.isEmpty() || colors == null || colors.length == 0) {
            return mFontSize;
        }
        Paint p = new Paint();
        int defaultWidth = mLineRight - mLineLeft;
        float size = mFontSize * 1.0f / 0.9f; //初始值
        float totalWidth = -1;
        while (totalWidth < 0 || totalWidth > defaultWidth) { //逐步缩小字体大小直到符合width
            size = size * 0.9f;
            p.setTextSize(size);
            int count = 0;
            totalWidth = 0;
            for (int i = 0; i < kLineTitle.size(); i++) {
                if (!TextUtils.isEmpty(kLineTitle.get(i))) {
                    if (i >= colors.length) {
                        break;
                    }
                    count++;
                    totalWidth += p.measureText(kLineTitle.get(i));
                }
            }
            if (count > 0) {
                totalWidth = totalWidth + (count - 1) * padding;
            }
        }
        return size;
    }

    /**
     * draw main curve line
     */
    public void drawMainCurve(Canvas canvas, double minValue, double divscale, double[][] indexData,
                              int[] starts) {
        int start;
        for (int k = 0; k < indexData.length && k < mainLineColors.length; k++) {
            start = Math.max(starts[k], 0);
            String type = getOutputType(mainIndexBean, k);
            if (type.equals("L")) {
                //  画不同颜色的曲线图
                drawCurve(canvas, minValue, start, indexData[k], start + m_iStart, divscale, mainLineColors[k]);
            } else if (type.equals("CIRCLEDOT")) {
                drawCircleDots(canvas, minValue, start, indexData[k], start + m_iStart, divscale, mainLineColors[k]);
            }
        }
    }

    /**
     * draw tech graph
     */
    public void drawTechGraph(Canvas canvas, double minValue, double divscale, int tempY, double[][] indexData,
                              int[] starts) {
        int start;
        for (int k = 0; k < indexData.length && k < subLineColors.length; k++) {
            start = Math.max(starts[k], 0);
            String type = getOutputType(subIndexBean, k);
            if (type.equals("L")) {
                // 画不同颜色的曲线图
                drawTechCurve(canvas, start, indexData[k], start + m_iStart, minValue, divscale, subLineColors[k]);
            } else if (type.equals("COLORSTICK")) {
                drawTechColorStick(canvas, start, indexData[k], start + m_iStart, minValue, divscale, tempY);
            } else if (type.equals("VOLSTICK")) {
                // draw volstick
                drawVolStick(canvas, indexData[k], getKLineRecords(), divscale);
            }
        }
    }

    /**
     * Falls back to "L" when the bean, its type list or entry k is missing.
     */
    public final String getOutputType(PbIndexBean indexBean, int k) {
        if (indexBean != null && indexBean.OutputType != null && k <= indexBean.OutputType.size() - 1) {
            return indexBean.OutputType.get(k);
        } else {
            return "L";
        }
    }

    /**
     * Point p is drawn in slot xOffset + p using value start + p, so slot s always shows record
     * m_iStart + s; the loop starts at p = 1. Example: starts 6 and m_iStart 3 put the first point
     * in slot 7 with record 10. NaN values move x on without adding a point, so the path joins
     * across the gap. y is not clamped here.
     */
    public void drawCurve(Canvas canvas, double minValue, int xOffset, double[] curveValue, int start, double divscale,
                          int lineColor) {
        boolean isFirstPoint = true;
        int tempY;
        int offsetX = this.mLineLeft + 1 + (this.m_iItemWidth + m_iSeparate) * xOffset + (this.m_iItemWidth / 2);
        Path path = new Path();
        for (int point = 1; point < m_iShowNum - xOffset; point++) {
            int index = start + point;
            if (index >= curveValue.length) {
                break;
            }
            offsetX += (this.m_iItemWidth + m_iSeparate);
            if (ignoreNullValue(curveValue[index])) {
                continue;
            }

            tempY = this.mKlineBottomY - mFontH - (int) ((curveValue[index] - minValue) * divscale + 0.5);
            if (isFirstPoint) {
                path.moveTo(offsetX, tempY);
                isFirstPoint = false;
            }
            path.lineTo(offsetX, tempY);
        }
        this.linePaint.setColor(lineColor);
        CornerPathEffect effect = new CornerPathEffect(3.0f); // 圆滑处理拐点
        linePaint.setPathEffect(effect);
        this.linePaint.setStrokeWidth(LINE_STROKE_WIDTH);
        canvas.drawPath(path, this.linePaint);
    }

    /**
     * Same slot mapping as drawCurve, but each value is a separate circle, and points outside the
     * main panel are skipped instead of drawn.
     */
    public final void drawCircleDots(Canvas canvas, double minValue, int xOffset, double[] curveValue, int start, double i_divscale,
                                     int lineColor) {
        int tempY;
        int offsetX = this.mLineLeft + 1 + (this.m_iItemWidth + m_iSeparate) * xOffset + (this.m_iItemWidth / 2);

        if (dotPaint == null) {
            dotPaint = new Paint();
        }
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(lineColor);
        dotPaint.setStrokeWidth(2.0f);
        dotPaint.setStyle(Paint.Style.STROKE);
        for (int point = 1; point < m_iShowNum - xOffset; point++) {
            int index = start + point;
            if (index >= curveValue.length) {
                break;
            }
            offsetX += (this.m_iItemWidth + m_iSeparate);
            if (ignoreNullValue(curveValue[index])) {
                continue;
            }
            tempY = this.mKlineBottomY - mFontH - (int) ((curveValue[index] - minValue) * i_divscale + 0.5);
            if (tempY < mKlineTopY || tempY > mKlineBottomY) {
                continue;
            }
            canvas.drawCircle(offsetX, tempY, this.dotCircleRadius, dotPaint);
        }
    }

    /**
     * Uses the sub-panel mapping: mTechBottomY minus half of subGraphPadding minus the scaled
     * value. Points outside the panel are skipped without breaking the path, so the line jumps
     * straight over them.
     */
    public void drawTechCurve(Canvas canvas, int xOffset, double[] curveValue, int start, double minValue, double divscale,
                              int lineColor) {
        boolean isFirstPoint = true;
        int tempY;
        int offsetX = this.mLineLeft + 1 + (this.m_iItemWidth + m_iSeparate) * xOffset + (this.m_iItemWidth / 2);
        Path path = new Path();
        for (int point = 1; point < m_iShowNum - xOffset; point++) {
            int index = start + point;
            if (index >= curveValue.length) {
                break;
            }
            offsetX += (this.m_iItemWidth + m_iSeparate);
            if (ignoreNullValue(curveValue[index])) {
                continue;
            }

            tempY = this.mTechBottomY - subGraphPadding / 2 - (int) ((curveValue[index] - minValue) * divscale + 0.5);
            if (tempY < mTechTopY || tempY > mTechBottomY) {
                continue;
            }
            if (isFirstPoint) {
                path.moveTo(offsetX, tempY);
                isFirstPoint = false;
            }
            path.lineTo(offsetX, tempY);
        }
        linePaint.setAntiAlias(true);
        this.linePaint.setColor(lineColor);
        CornerPathEffect effect = new CornerPathEffect(3.0f); // 圆滑处理拐点
        linePaint.setPathEffect(effect);
        this.linePaint.setStrokeWidth(LINE_STROKE_WIDTH);
        canvas.drawPath(path, this.linePaint);
    }

    /**
     * Draws a vertical stick from stickY, the zero line, to each value, in the up colour for
     * positive values and the down colour otherwise. If the zero line is outside the panel, no
     * sticks are drawn.
     */
    public void drawTechColorStick(Canvas canvas, int xOffset, double[] curveValue, int start, double minValue, double divscale,
                                   int stickY) {
        int tempY;
        int x = this.mLineLeft + 1 + (this.m_iItemWidth + m_iSeparate) * xOffset + (this.m_iItemWidth / 2);
        int step = m_iItemWidth + m_iSeparate;
        this.linePaint.setAntiAlias(false);
        for (int point = 1; point < m_iShowNum - xOffset; point++) {
            int index = start + point;
            if (index >= curveValue.length) {
                break;
            }
            x += step;
            if (ignoreNullValue(curveValue[index])) {
                continue;
            }

            tempY = this.mTechBottomY - subGraphPadding / 2 - (int) ((curveValue[index] - minValue) * divscale + 0.5);
            if (tempY < mTechTopY || tempY > mTechBottomY) {
                continue;
            }
            if (stickY < mTechTopY || stickY > mTechBottomY) {
                continue;
            }
            if (curveValue[index] > 0) {
                this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_10"));
            } else {
                this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_11"));
            }
            canvas.drawLine(x, stickY, x, tempY, this.linePaint);
        }
    }

    /**
     * draw dash line
     */
    public void drawTechDashPath(Canvas canvas, int[] dashValus) {
        this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        this.linePaint.setStrokeWidth(0.8f);// 线条宽度
        Path path = new Path();
        int divYHeight = mTechBottomY - mTechTopY;
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        this.linePaint.setPathEffect(effect);
        double tempY;
        int positiveCount = 0;
        int negativeCount = 0;
        boolean normalLineFlag = false;
        for (int i = 0; i < dashValus.length; i++) {
            if (dashValus[i] >= 0) {
                ++positiveCount;
            } else {
                ++negativeCount;
            }
        }
        if (positiveCount == dashValus.length || negativeCount == dashValus.length) {
            normalLineFlag = true;
        }
        for (int point = 0; point < dashValus.length; point++) {
            int absDashValue = Math.abs(dashValus[point]);
            if (absDashValue != 0 && absDashValue != 100) { //跳过数值0和100的横线
                if (normalLineFlag) {
                    if (dashValus[point] >= 0) {
                        tempY = mTechBottomY - (divYHeight * (double) dashValus[point]) / 100d;
                    } else {
                        tempY = mTechBottomY - (divYHeight * (dashValus[point] + 100d)) / 100d;
                    }
                } else {
                    tempY = mTechBottomY - (divYHeight * (dashValus[point] + 100d)) / 200d;
                }
                if (tempY >= mTechBottomY || tempY <= mTechTopY) {
                    continue;
                }
                path.moveTo(mLineLeft, (int) tempY);
                path.lineTo(mLineRight, (int) tempY);
                canvas.drawPath(path, this.linePaint);
            }
        }
    }

    /**
     * draw dash line
     */
    public void drawTechDashPath2(Canvas canvas, double[] dashValus, String[] yCoord) {
        if (yCoord == null || yCoord.length < 2) {
            return;
        }
        this.linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        this.linePaint.setStrokeWidth(0.8f);// 线条宽度
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        this.linePaint.setPathEffect(effect);
        Path path = new Path();
        Double max = PbSTD.StringToDouble(yCoord[0]);// 这里要考虑double的精度问题
        Double min = PbSTD.StringToDouble(yCoord[1]);
        Double yHeight = (double) (mTechBottomY - mTechTopY - subGraphPadding);
        Double diff = (max - min);
        int tempY;
        Double yScale = (yHeight / diff);
        for (int point = 0; point < dashValus.length; point++) {
            tempY = (int) (mTechBottomY - this.subGraphPadding / 2 - ((dashValus[point] - min) * yScale));
            if (tempY <= mTechTopY || tempY >= mTechBottomY) {
                continue;
            }
            path.moveTo(mLineLeft, tempY);
            path.lineTo(mLineRight, tempY);
            canvas.drawPath(path, this.linePaint);
        }
    }

    /**
     * Bars grow from one pixel above mTechBottomY and are scaled from zero, not from the range
     * minimum. Slot point shows record m_iStart + point, shifted by getXOffset like the candles.
     * Each bar takes its candle's colour, and a rising bar is hollow when the theme makes candles
     * hollow.
     */
    public void drawVolStick(Canvas canvas, double[] curveValue, ArrayList<PbKLineRecord> data, double i_divscale) {
        int tempY = 0;
        int xOffset = getXOffset();
        this.mPaint.setStyle(Paint.Style.FILL);
        PbKLineRecord kData = null;
        int offsetX = this.mLineLeft + (this.m_iItemWidth + m_iSeparate) * xOffset + 1;
        int defColor = PbThemeManager.getInstance().getColorById("c_5_10");
        for (int point = 0; point < m_iShowNum; point++, offsetX += (m_iItemWidth + m_iSeparate)) {
            int j = this.m_iStart + point;
            if (j >= 0 && j < data.size()) {
                kData = data.get(j);
            } else {
                kData = null;
            }
            if (kData == null) {
                continue;
            }
            // curveValue must have an entry for every visible record index, since it is indexed by
            // the record index j.
            double curval = curveValue[j];
            if (ignoreNullValue(curval)) {
                continue;
            }

            tempY = this.mTechBottomY - 1 - (int) (curval * i_divscale + 0.5);
            if (tempY < mTechTopY || tempY > mTechBottomY) {
                continue;
            }

            if (kData.close >= kData.open) {
                this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_10"));
                if (PbThemeManager.getInstance().isKlineHollow()) {
                    this.mPaint.setStyle(Paint.Style.STROKE);
                    this.mPaint.setStrokeWidth(2);
                } else {
                    this.mPaint.setStyle(Paint.Style.FILL);
                }
                defColor = PbThemeManager.getInstance().getColorById("c_5_10");
            } else if (kData.close < kData.open) {
                this.mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_11"));
                this.mPaint.setStyle(Paint.Style.FILL);
                defColor = PbThemeManager.getInstance().getColorById("c_5_11");
            }
            Rect rect = new Rect();
            rect.set(offsetX, tempY, offsetX + m_iItemWidth, this.mTechBottomY);
            canvas.drawRect(rect, this.mPaint);
        }
    }

    /**
     * Throttles renders: returns false when fewer than minSpace milliseconds have passed since the
     * last accepted call, and otherwise records the current time and returns true. Example: calls
     * 30 ms apart with minSpace 50 alternate between passing and failing only once the gap reaches
     * 50.
     */
    public boolean filterRender(int minSpace) {
        long curMillTime = System.currentTimeMillis();
        long dur = curMillTime - pushInterval;
        if (dur < minSpace) {
            PbLog.d("PbLineTrade", "filer :" + dur);
            return false;
        } else {
            pushInterval = System.currentTimeMillis();
        }
        return true;
    }

    public int getFontH() {
        return PbViewTools.getFontHeight(mFontSize);
    }

    /**
     * Turning caching off recycles and drops the bitmap so the next onDraw draws directly; turning
     * it on builds a new bitmap at the next draw.
     */
    public void saveCanvas(boolean enable) {
        bitmapCacheEnabled = enable;

        if (!enable) {
            bitmapCreated = false;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * Draws a dashed line at each matching holding's average price with a label showing count and
     * floating gain. It uses the first online account for the stock's login type. Records whose
     * keys "63" and "54" equal the shown contract's trade code and market are kept; when the
     * filter setting is on, zero-quantity records are dropped. Nothing is drawn unless
     * currentHoldOption can be found or kept.
     */
    public void drawHoldingLine(Canvas canvas) {
        boolean isHoldingLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        boolean QQHoldingFilter = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "QQ_Contract_Filter", true);

        if (!supportHoldingLine()) {
            return;
        }

        if (!isHoldingLineShow || isPopinfoDisplay()) {
            return;
        }

        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }

        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> onlineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (onlineCidArray == null || onlineCidArray.isEmpty()) {
            return;
        }
        int CID = onlineCidArray.get(0);
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(CID);
        if (currentTradeData == null) {
            return;
        }

        HashMap hashMap = currentTradeData.GetHoldStock();
        if (hashMap == null) {
            return;
        }

        JSONArray holdJsonArray = (JSONArray) hashMap.get("data");
        if (holdJsonArray == null) {
            return;
        }

        short marketId = stockRecord.MarketID;
        String ContractID = stockRecord.ContractID;

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(marketId, stockRecord.GroupFlag);
        String tradeCode = currentTradeData.GetTradeCodeFromHQCode(ContractID, marketId);

        boolean showHoldLine = false;
        ArrayList<PbFutureOption> optionArrayList = new ArrayList<PbFutureOption>();
        boolean QHQQ = PbDataTools.isStockQHQiQuan(marketId, stockRecord.GroupFlag);

        for (int i = 0; i < holdJsonArray.size(); i++) {
            PbFutureOption optionItem = new PbFutureOption();
            JSONObject tmpJsonobj = (JSONObject) holdJsonArray.get(i);
            String strTmpTradeCode = tmpJsonobj.getAsString("63");
            String strTmpTradeMarket = tmpJsonobj.getAsString("54");

            if (!(strTmpTradeCode.equalsIgnoreCase(tradeCode) &&
                    strTmpTradeMarket.equalsIgnoreCase(tradeMarket))) {
                continue;
            }

            optionItem.setTradeCode(strTmpTradeCode);
            optionItem.setTradeMarket(strTmpTradeMarket);
            optionItem.setHqMarket(marketId);
            optionItem.setHqCode(ContractID);
            optionItem.setGroupFlag(stockRecord.GroupFlag);
            optionItem.setQHQQ(QHQQ);

            // MMBZ is true when the value under key "112" is 0; it picks the line colour and is
            // passed to the gain calculation.
            boolean MMBZ = (PbSTD.StringToValue(tmpJsonobj.getAsString("112")) == 0 ? true : false);
            optionItem.setMMBZ(MMBZ);

            float ccNum = PbSTD.StringToValue(tmpJsonobj.getAsString("135"));
            String ccNumStr = PbSTD.IntToString((int) ccNum);
            optionItem.setCcNum(ccNumStr);

            float kyNum = PbSTD.StringToValue(tmpJsonobj.getAsString("137"));
            String kyNumStr = PbSTD.IntToString((int) kyNum);

            optionItem.setKyNum(kyNumStr);

            if (TextUtils.equals(optionItem.getCcNum(), "0") && QQHoldingFilter) {
                continue;
            }

            // The average price is formatted with one more decimal than the stock uses; the raw
            // string is kept separately because the gain and the line position are computed from
            // it.
            String avepriceTemp = tmpJsonobj.getAsString("136");
            String averagePrice = "";
            int decimalC = stockRecord.PriceDecimal;
            try {
                float tempAveprice = PbSTD.StringToValue(avepriceTemp);
                String mFormat = "%." + (decimalC + 1) + "f";
                mFormat = String.format(mFormat, tempAveprice);
                averagePrice = mFormat;
            } catch (Exception e) {
                e.printStackTrace();
            }

            optionItem.setAveragePrice(averagePrice);
            optionItem.setOriginalAveragePrice(avepriceTemp);

            optionItem.jzStr = PbContractDetailUtil.getJzFlagStr(MMBZ, QHQQ, strTmpTradeMarket, tmpJsonobj, optionItem);
            optionArrayList.add(optionItem);
            showHoldLine = true;
        }
        if (!showHoldLine) {
            return;
        }

        // A kept option for another contract is dropped, so the search below runs again for the
        // contract now shown.
        if (currentHoldOption != null) {
            String tmpTradeCode = currentHoldOption.getTradeCode().toString();
            String tmpTradeMarket = currentHoldOption.getTradeMarket().toString();
            if (!(tmpTradeCode.equalsIgnoreCase(tradeCode) && tmpTradeMarket.equalsIgnoreCase(tradeMarket))) {
                currentHoldOption = null;
            }
        }

        if (currentHoldOption == null) {
            JSONArray closeHoldDataArray = (JSONArray) currentTradeData
                    .GetStepOptionDealedList().get("data");

            if (closeHoldDataArray == null) {
                return;
            }

            for (int i = 0; i < closeHoldDataArray.size(); i++) {
                JSONObject tmpJsonobj = (JSONObject) closeHoldDataArray.get(i);
                String strTmpTradeMarket = tmpJsonobj.getAsString("54");
                String strTmpTradeCode = tmpJsonobj.getAsString("63");
                if (strTmpTradeCode.equalsIgnoreCase(tradeCode) && strTmpTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    int keKaiNum = PbSTD.StringToInt(tmpJsonobj.getAsString("244"));
                    currentHoldOption = new PbFutureOption();
                    currentHoldOption.setHqMarket(marketId);
                    currentHoldOption.setHqCode(ContractID);
                    currentHoldOption.setTradeMarket(tradeMarket);
                    currentHoldOption.setTradeCode(tradeCode);
                    currentHoldOption.setMSSL(keKaiNum);
                    break;
                }
            }
        }

        if (currentHoldOption == null) {
            return;
        }

        // If the last price is the empty placeholder the whole method returns, so no holding lines
        // are drawn. A non-numeric last price is replaced with the formatted base price. The gain
        // is rounded to two digits.
        for (PbFutureOption item : optionArrayList) {
            item.setMSSL(currentHoldOption.getMSSL());
            String lastPriceStr = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
            if (lastPriceStr.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                return;
            }
            if (!PbTradeDetailUtils.isNumeric(lastPriceStr)) {
                int tmpLastPrice = PbDataTools.getLastBasePrice(stockRecord);
                lastPriceStr = PbViewTools.getStringByPrice(tmpLastPrice, tmpLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
            }
            String floatIncome = PbTradeDetailUtils.calFloatingGain(item.getMMBZ(), lastPriceStr,
                    item.getOriginalAveragePrice().toString(), item.getMSSL(), item.getCcNum().toString());
            floatIncome = PbTradeDetailUtils.formatWithDigits(floatIncome, 2);
            item.setFDYK(floatIncome);
        }

        int tempY;

        for (PbFutureOption item : optionArrayList) {
            double theMacroPrice = PbSTD.StringToDouble(item.getOriginalAveragePrice().toString());

            // Converts the display average price to raw units with PriceRate, then to pixels, and
            // clamps it into the main panel.
            tempY = (int) (this.mKlineBottomY - (theMacroPrice * stockRecord.PriceRate - mMinPriceWithAva) * mDivscale);

            if (tempY >= mKlineBottomY) {
                tempY = mKlineBottomY;
            }
            if (tempY <= mKlineTopY) {
                tempY = mKlineTopY;
            }

            if (tempY < mKlineTopY || tempY > mKlineBottomY) {
                continue;
            }

            int lineColor = 0;
            if (item.getMMBZ()) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_22");
            } else {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_21");
            }

            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(LINE_STROKE_WIDTH);
            linePaint.setStyle(Paint.Style.STROKE);
            Path linePath = new Path();
            linePath.moveTo(mLineLeft, tempY);
            linePath.lineTo(mLineRight, tempY);
            DashPathEffect effect = new DashPathEffect(new float[]{36, 12}, 1);
            linePaint.setPathEffect(effect);
            canvas.drawPath(linePath, linePaint);

            float fontsize = getResources().getDimension(TJD_FONT_SIZE);
            mPaint.setTextSize(fontsize);

            String labelStr = "";
            // Label text is the flag string, the count with its unit, spaces, and then the gain
            // prefixed by one marker when it is zero or more, or by another with the minus sign
            // removed when it is negative.
            labelStr = item.jzStr + "" + item.getCcNum() + "张" + "   ";

            String thePRstr = item.getFDYK().toString();
            double thePRValue = PbSTD.StringToDouble(thePRstr);
            boolean bPrompt = thePRValue >= 0;

            if (bPrompt) {
                thePRstr = "盈" + item.getFDYK();
            } else {
                thePRstr = item.getFDYK().toString();
                thePRstr = thePRstr.replace("-", "");
                thePRstr = "亏" + thePRstr;
            }

            String totalStr = labelStr + thePRstr;
            int lenMax = (int) mPaint.measureText(totalStr); // lenMax = 等显的宽, lenPr =盈亏的宽

            int lenPr = (int) mPaint.measureText(thePRstr);
            int rectHeight = (int) getResources().getDimension(TJD_FONT_SIZE) + 10;
            int rectWidth = lenMax + 10;

            // The box sits above the line, at the right edge while bHoldLineShowOnRight is true
            // and at the left edge otherwise, and is moved back inside the panel when it would
            // cross the top or bottom.
            if (bHoldLineShowOnRight) {
                mRectF.set(this.mLineRight - m_iSeparate - rectWidth, tempY - rectHeight, this.mLineRight - m_iSeparate, tempY);
            } else {
                mRectF.set(this.mLineLeft, tempY - rectHeight, this.mLineLeft + rectWidth, tempY);
            }

            if (tempY < this.mKlineTopY + rectHeight) {
                mRectF.offsetTo(mRectF.left, this.mKlineTopY);
            } else if (tempY > (this.mKlineBottomY - rectHeight)) {
                mRectF.offsetTo(mRectF.left, this.mKlineBottomY - rectHeight);
            }

            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2.0f);
            canvas.drawRect(mRectF, mPaint);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // Draws a 2-pixel border in the line colour, fills the inset area, then restores the
            // rectangle so the text uses the outer bounds.
            mRectF.set(mRectF.left + 2, mRectF.top + 2, mRectF.right - 2, mRectF.bottom - 2);
            canvas.drawRect(mRectF, mPaint);

            mRectF.set(mRectF.left - 2, mRectF.top - 2, mRectF.right + 2, mRectF.bottom + 2);

            mPaint.setStrokeWidth(0.0f);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            mPaint.setTextSize(fontsize);
            PbViewTools.DrawText(canvas, labelStr, (int) (mRectF.left + 5), (int) mRectF.right - lenPr - 5, (int) mRectF.top,
                    (int) mRectF.bottom, mPaint);

            if (bPrompt) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            } else {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            }

            mPaint.setTextSize(fontsize);

            PbViewTools.DrawText(canvas, thePRstr, (int) mRectF.right - lenPr - 5, (int) (1.0f * mRectF.right), (int) mRectF.top,
                    (int) mRectF.bottom, mPaint);
        }

        // Restores the default text size because the labels changed it on the shared paint.
        mPaint.setTextSize(mFontSize);
    }

    public ArrayList<PbIndexBean> getSelectedSubIndexs() {
        return selectedSubIndexs;
    }

    /**
     * Returning true suppresses both the holding and the entrust lines.
     */
    public boolean isPopinfoDisplay() {
        return false;
    }

    /**
     * Draws a solid line with a label for each pending order matching the shown contract, using
     * the first online account's GetDRWT_CD list. For a stock where isStockZQ holds, the direction
     * comes from MMBZ; otherwise PbTradeDetailUtils decides it. When the value under key "40"
     * equals "1", the price comes from stock field 70 or 71, chosen by MMBZ, and the label is
     * prefixed to show a market order.
     */
    public final void drawEntrustLine(Canvas canvas) {
        boolean isEntrustLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);

        if (!supportEntrustLine()) {
            return;
        }

        if (!isEntrustLineShow || isPopinfoDisplay()) {
            return;
        }

        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }

        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> onlineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (onlineCidArray == null || onlineCidArray.isEmpty()) {
            return;
        }
        int CID = onlineCidArray.get(0);

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(CID);
        if (currentTradeData == null) {
            return;
        }

        ArrayList entrustDataArray = currentTradeData.GetDRWT_CD();
        if (entrustDataArray == null) {
            return;
        }

        short hqMarket = stockRecord.MarketID;
        String hqCode = stockRecord.ContractID;

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, stockRecord.GroupFlag);
        String tradeCode = currentTradeData.GetTradeCodeFromHQCode(hqCode, hqMarket);

        boolean isZQ = PbDataTools.isStockZQ(hqMarket);

        for (int i = 0; i < entrustDataArray.size(); i++) {
            JSONObject tmpJsonobj = (JSONObject) entrustDataArray.get(i);

            String strTmpTradeCode = tmpJsonobj.getAsString("63");
            String strTmpTradeMarket = tmpJsonobj.getAsString("54");

            if (!(strTmpTradeCode.equalsIgnoreCase(tradeCode) &&
                    strTmpTradeMarket.equalsIgnoreCase(tradeMarket))) {
                continue;
            }

            int ccRequired = 0;
            Boolean bMMBZ = (PbSTD.StringToValue(tmpJsonobj.getAsString("112")) == 0) ? true : false;


            if (isZQ) {
                ccRequired = bMMBZ ? 1 : 0;             //买卖标志
            } else {
                ccRequired = bMMBZ ? 0 : 1;             //买卖标志
            }

            String directionStr;
            if (isZQ) {
                directionStr = (ccRequired == 1) ? "买" : "卖";
            } else {
                directionStr = PbTradeDetailUtils.getTradeDirection(tmpJsonobj);
            }

            String dealPrice = tmpJsonobj.getAsString("129");
            float price = 0.0f;
            try {
                price = PbSTD.StringToValue(dealPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 市价委托按涨跌停价显示
            String jhlx = tmpJsonobj.getAsString("40");
            if (String.valueOf('1').equalsIgnoreCase(jhlx)) {
                directionStr = "市价" + " " + directionStr;
                int priceFieldNo = 0;
                if (bMMBZ) {
                    priceFieldNo = 70;
                } else {
                    priceFieldNo = 71;
                }
                price = PbViewTools.getPriceByFieldNo(priceFieldNo, stockRecord);
            }

            String dealNumber = tmpJsonobj.getAsString("130");
            int number =   PbSTD.StringToInt(dealNumber);

            String str = directionStr + String.valueOf(number) + "张";


            // Same display-to-pixel conversion and clamp as the holding line.
            int tempY = (int) (this.mKlineBottomY - (price * stockRecord.PriceRate - mMinPriceWithAva) * mDivscale);

            if (tempY >= mKlineBottomY) {
                tempY = mKlineBottomY;
            }
            if (tempY <= mKlineTopY) {
                tempY = mKlineTopY;
            }

            if (tempY < mKlineTopY || tempY > mKlineBottomY) {
                continue;
            }

            int lineColor = 0;
            lineColor = PbThemeManager.getInstance().getColorById("c_5_30");

            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(LINE_STROKE_WIDTH);
            canvas.drawLine(this.mLineLeft, tempY, this.mLineRight, tempY, linePaint);

            float fontsize = getResources().getDimension(TJD_FONT_SIZE);
            mPaint.setTextSize(fontsize);

            // The box sits below the line, is LINE_TRADE_DISTANCE tall, and centres the text
            // vertically. Example: a 34-pixel font gives (40 - 34)/2 = 3 pixels of padding; a font
            // taller than 40 gives 0.
            int rectWidth = (int) mPaint.measureText(str) + 10;
            int rectHeightConf = LINE_TRADE_DISTANCE;
            int rectHeight = rectHeightConf;
            int fontHeight = (int) getResources().getDimension(TJD_FONT_SIZE);
            int paddingVoffset = (rectHeightConf - fontHeight) / 2;// 采用字体大小TJD_FONT_SIZE计算垂直留白
            if (paddingVoffset < 0)
                paddingVoffset = 0;
            if (bHoldLineShowOnRight) {
                mRectF.set(this.mLineRight - m_iSeparate - rectWidth, tempY, this.mLineRight - m_iSeparate, tempY + rectHeight);
            } else {
                mRectF.set(this.mLineLeft, tempY, this.mLineLeft + rectWidth, tempY + rectHeight);
            }

            if (tempY < this.mKlineTopY + rectHeightConf) {
                mRectF.offsetTo(mRectF.left, this.mKlineTopY);
            } else if (tempY > (this.mKlineBottomY - rectHeightConf)) {
                mRectF.offsetTo(mRectF.left, this.mKlineBottomY - rectHeightConf);
            }

            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mRectF, mPaint);
            mPaint.setStrokeWidth(0.0f);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            mPaint.setTextSize(fontsize);
            PbViewTools.DrawText(canvas, str, (int) mRectF.left + 5, (int) mRectF.right - 5, (int) mRectF.top + paddingVoffset,
                    (int) mRectF.bottom - paddingVoffset, mPaint);

        }

        mPaint.setTextSize(mFontSize);
    }

    /**
     * Edit mode 1 draws only when the model has data and the line-trade setting is on. Modes 1 and
     * 2 place the line at the model's price, and any other mode uses mCurrentTouchY as stored.
     * Nothing is drawn when that y is outside the main panel.
     */
    public void drawTJDTradeLine(Canvas canvas, PbLineTradeDataInjector injector) {
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return;
        }
        if (injector == null) {
            return;
        }
        PbLineTradeModel lineTradeData = injector.getLineTradeData();
        if (lineTradeData == null) {
            return;
        }

        int editMode = injector.getEditMode();
        if (editMode == 1) {
            if (lineTradeData.isEmpty()) {
                return;
            }
            if (!isDrawLineTradeShow()) {
                return;
            }
        }
        if (editMode == 2 || editMode == 1) {
            this.mCurrentTouchY = getTradeLineY(lineTradeData.value);
        }
        int touchY = this.mCurrentTouchY;
        if (lineTradeData.value.equals("----")) {
            PbLog.e("PbLineTrade", " ************ line trade mode:" + lineTradeData);
        }

        if (touchY >= this.mKlineTopY && touchY <= this.mKlineBottomY) {
            int rectColor;
            // Box colour: one for open buy, one for open sell, and a third for everything else,
            // which is also used later for paused trades.
            if (lineTradeData.isOpen() && lineTradeData.isBuy()) {
                rectColor = PbThemeManager.getInstance().getColorById("c_5_26");
            } else if (lineTradeData.isOpen() && lineTradeData.isSell()) {
                rectColor = PbThemeManager.getInstance().getColorById("c_5_25");
            } else {
                rectColor = PbThemeManager.getInstance().getColorById("c_5_27");
            }

            int lineColor = PbThemeManager.getInstance().getColorById("c_5_28");
            // Modes 2 and 3 draw a solid, thicker line in a separate colour; the other modes draw
            // a dashed line.
            if (editMode != 2 && editMode != 3) {
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(LINE_STROKE_WIDTH);
                linePaint.setStyle(Paint.Style.STROKE);
                DashPathEffect effect = new DashPathEffect(new float[]{12, 12}, 1);
                linePaint.setPathEffect(effect);
            } else {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_19");
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(3.0f);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(null);
            }

            Path linePath = new Path();
            linePath.moveTo(this.mLineLeft, touchY);
            linePath.lineTo(this.mLineRight, touchY);
            canvas.drawPath(linePath, linePaint);

            // 拖动状态下在线的中间画拖动圆点
            if (editMode == 2) {
                circlePaint.setAntiAlias(true);
                circlePaint.setColor(lineColor);
                canvas.drawCircle((this.mLineLeft + this.mLineRight) / 2, touchY, 13.0f, circlePaint);
                circlePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_9"));
                canvas.drawCircle((this.mLineLeft + this.mLineRight) / 2, touchY, 10.0f, circlePaint);
                circlePaint.setColor(lineColor);
                canvas.drawCircle((this.mLineLeft + this.mLineRight) / 2, touchY, 7.0f, circlePaint);
            }

            // The label holds a pause marker when paused, the formatted price in modes 2 and 3,
            // and for open or offset trades the side with the volume, joined by ", ". It goes to
            // the right edge only in mode 1 while bHoldLineShowOnRight is true.
            if (drawTJDPriceRect()) {
                mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                StringBuilder builder = new StringBuilder();
                if (lineTradeData.isPaused()) {
                    rectColor = PbThemeManager.getInstance().getColorById("c_5_27");
                    builder.append("暂停 ");
                }
                if (editMode == 2 || editMode == 3) {
                    String priceStr = PbViewTools.getFromatDotlenPrice(lineTradeData.value, stockRecord.PriceDecimal);
                    builder.append(priceStr == null ? "" : priceStr);
                }
                if (lineTradeData.isOpen()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(lineTradeData.isBuy() ? "买" : "");
                    builder.append(lineTradeData.isSell() ? "卖" : "");
                    builder.append(lineTradeData.volume);
                    builder.append("手");
                } else if (lineTradeData.isOffset()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append("平");
                    builder.append(lineTradeData.isSell() ? "多" : "空");
                    builder.append(lineTradeData.volume);
                    builder.append("手");
                }

                String rectText = builder.toString();
                int rectWidth = (int) mPaint.measureText(rectText) + 20;
                int rectHeight = (int) getResources().getDimension(TJD_FONT_SIZE) + 16;
                if (bHoldLineShowOnRight && editMode == 1) {
                    mRectF.set(this.mLineRight - 10 - rectWidth, touchY, this.mLineRight - 10, touchY + rectHeight);
                } else {
                    mRectF.set(this.mLineLeft, touchY, this.mLineLeft + rectWidth, touchY + rectHeight);
                }

                if (touchY < this.mKlineTopY) {
                    mRectF.offsetTo(mRectF.left, this.mKlineTopY);
                } else if (touchY > this.mKlineBottomY) {
                    mRectF.offsetTo(mRectF.left, this.mKlineBottomY);
                }

                mPaint.setColor(rectColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(mRectF, mPaint);
                mPaint.setStrokeWidth(0.0f);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(getResources().getDimension(TJD_FONT_SIZE));
                PbViewTools.DrawText(canvas, rectText, (int) mRectF.left + 10, (int) mRectF.right - 10, (int) mRectF.top,
                        (int) mRectF.bottom, mPaint);
            }
        }

        mPaint.setTextSize(mFontSize);
    }

    /**
     * Reloads both selection lists and restores the saved ids, saving them back through the
     * setters; it does nothing in the default MA/VOL mode.
     */
    public void updateAllSelectedIndexs() {
        if (!this.subIndexVisible || !showDefaultIndexes) {
            this.selectedSubIndexs = PbIndexManager.getInstance().getSelectedSubIndex();
            this.selectedMainIndexs = PbIndexManager.getInstance().getSelectedMainIndex();
            String techID = PbIndexManager.getInstance().getPreviousSubIndicatorId();
            String mainID = PbIndexManager.getInstance().getPreviousMainIndicatorId();
            subIndexPosition = findIndexPosition(selectedSubIndexs, techID);
            mainIndexPosition = findIndexPosition(selectedMainIndexs, mainID);

            setSelectedSubIndexPosition(subIndexPosition);
            setSelectedMainIndexPosition(mainIndexPosition);
        }
    }

    public boolean supportHoldingLine() {
        return true;
    }

    public boolean supportEntrustLine() {
        return true;
    }

    /**
     * Ignores a position at or past the list size; a negative position is not checked and would
     * fail in get. A valid position also saves its id as the previous main indicator.
     */
    public void setSelectedMainIndexPosition(int position) {
        if (this.selectedMainIndexs == null || position >= this.selectedMainIndexs.size()) {
            return;
        }
        this.mainIndexPosition = position;
        PbIndexBean indexBean = this.selectedMainIndexs.get(position);
        setMainIndex(indexBean);
        PbIndexManager.getInstance().savePreviousMainIndicatorId(indexBean.IndexId);
    }

    /**
     * Same rules as setSelectedMainIndexPosition, for the sub indicator list and the saved sub id.
     */
    public void setSelectedSubIndexPosition(int position) {
        if (this.selectedSubIndexs == null || position >= this.selectedSubIndexs.size()) {
            return;
        }
        this.subIndexPosition = position;
        PbIndexBean indexBean = this.selectedSubIndexs.get(position);
        setSubIndex(indexBean);
        PbIndexManager.getInstance().savePreviousSubIndicatorId(indexBean.IndexId);
    }

    public void setSubIndexNameClickListener(AreaClickListener listener) {
        subIndexTitleListener = listener;
    }

    public boolean drawTJDPriceRect() {
        return true;
    }

    /**
     * Allows 20 pixels of slack on each side: with left 100, 79 returns 54 and 80 returns 0; with
     * right 500, 521 returns 55 and 520 returns 0.
     */
    public static int outofRange(float tempx, int left, int right) {
        if (tempx + 20 < left) {
            return 54;
        } else if (tempx > right + 20) {
            return 55;
        }
        return 0;
    }

    /**
     * Moves to the next main indicator and wraps to 0 past the end; the single-tap setting, on by
     * default, must be enabled.
     */
    public void setNextMainType() {
        if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)){
            return;
        }
        this.mainIndexPosition++;
        if (this.mainIndexPosition == this.selectedMainIndexs.size()) {
            this.mainIndexPosition = 0;
        }
        setSelectedMainIndexPosition(this.mainIndexPosition);
    }

    /**
     * Same cycling for the sub indicator list.
     */
    public void setNextTechType() {
        if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)){
            return;
        }
        this.subIndexPosition++;
        if (this.subIndexPosition == this.selectedSubIndexs.size()) {
            this.subIndexPosition = 0;
        }
        setSelectedSubIndexPosition(this.subIndexPosition);
    }

    /**
     * Reports a touch on the sub title with the screen-absolute y, then still passes the event to
     * View so normal touch handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        if (isTouchOnSubTitle(x, (int) event.getY()) && subIndexTitleListener != null) {
            subIndexTitleListener.onClick(x, (int) event.getRawY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds 10 dp of slack around the title box. The bounds come from the last drawTechTitle, so
     * before the first draw the area is near the top-left corner.
     */
    public final boolean isTouchOnSubTitle(int x, int y) {
        int span = PbDisplayUtils.dp2px(getContext(), 10.0f);
        boolean inX = x >= mClientRect.left && x <= (subIndexTitleWidth + span);
        boolean inY = y >= (subIndexTitleTop - span) && y <= (mTechTopY + span);
        return inX && inY;
    }

    public interface AreaClickListener {
        void onClick(int x, int y);
    }

}
