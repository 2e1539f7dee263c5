/*
 * Draws an intraday price chart on an Android View: a price line with filled area, an average
 * line, per-minute volume bars, an optional ccl line, an optional comparison instrument, a touch
 * crosshair and, when a trading connection is online, holding and pending-order lines. Quote
 * records and trend lists come from PbGlobalData. updateData sets the instruments and minute
 * count, and updateLayout (run from onLayout or updateAllView) turns view size and data into the
 * pixel geometry and scales that every draw method reads. onDraw goes through drawContent to
 * updateTrend, which layers the pieces in a fixed order, optionally into a cached bitmap.
 * Data-reading methods branch the same way: five-day mode first, then by-days mode when not for
 * trade, else the single-day list; touch handlers map an x position to the record index m_iIndex
 * and snap mTouchY to that record's price.
 */
package com.galrero.fenrira.stockdetail.common.trendline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.common.kline.PbIndexDrawView;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTrendLineView extends View {
    public static final String TAG = PbTrendLineFrame.class.getSimpleName();
    /**
     * Pixel inset on each side; updateLayout places mLineLeft and mLineRight this far inside the
     * client rectangle, so a 1000 px wide view plots between x 6 and x 994.
     */
    public final int mDefaultMargin = 6;//左右边距
    public Context mContext;
    public Rect mClientRect;
    public Paint mPaint, mLinePaint, mBackupPaint, mAuxPaint;
    public RectF mTipRect;
    public int mFontHeight = 0;//字体高度
    /**
     * Field initializers run after the View super constructor, so resources and the theme manager
     * are usable here; this size feeds mFontHeight in initPaints and is put back on mPaint after
     * each text block that changes the size.
     */
    public final int mFontSize = (int) getResources().getDimension(R.dimen.pb_font_15);//字体大小
    /**
     * Background and text colours for the crosshair label boxes drawn by drawRule.
     */
    public final int mRuleBgColor = PbThemeManager.getInstance().getColorById("c_5_19");
    public final int mRuleTextColor = PbThemeManager.getInstance().getColorById("c_1_5");
    /**
     * Added to a fixed 5 px to give mTlineTopY; nothing in this class changes it from 0.
     */
    public int mTopPadding = 0;
    public int mClientLeft = 0;
    public int mClientRight = 0;
    public int mLineLeft = 0;
    public int mLineRight = 0;
    /**
     * Top, middle and bottom y of the price area; the middle line is where mBasePrice sits, and
     * every price is placed relative to it through mYScales.
     */
    public int mTlineTopY = 0;
    public int mTlineMidY = 0;
    public int mTlineBottomY = 0;
    /**
     * Minute spacing of the two extra vertical grid lines for a single-session instrument.
     * drawTrendLine assigns it after it has already called drawTimeAxis in the same pass, so
     * drawTimeAxis reads the value left by the previous pass and it stays 0 until drawTrendLine
     * has run once.
     */
    public int mMinStep = 0;
    /**
     * Top and bottom y of the lower area, which holds the volume bars and the ccl line.
     */
    public int mTechTopY = 0;
    public int mTechBottomY = 0;
    /**
     * Reference price in the record's integer price units, set from PbViewTools.getCustomZDPrice
     * in updateData; the mid line, the price labels and the change percentages are all measured
     * from it.
     */
    public int mBasePrice;
    /**
     * Price distance between adjacent horizontal grid lines, half of the largest deviation from
     * mBasePrice, rounded; the labels show mBasePrice plus or minus one and two of these steps.
     */
    public int mPriceOffset;
    /**
     * Same grid step, computed for the comparison instrument against its own last close.
     */
    public int mPriceOffset_Stock;
    public int mStockDataNum;
    /**
     * True while the crosshair is shown; drawRule draws only then, and the holding and entrust
     * lines are skipped while it is set.
     */
    public Boolean mPopinfoFlag = false;
    /**
     * mSaveCanvas asks onDraw to render into mSaveBitmap once and then reuse it; mBitmapCached
     * marks that the bitmap already holds a rendering.
     */
    public boolean mSaveCanvas, mBitmapCached;
    /**
     * Size of mTrendData as of the last updateLayout or drawTrendLine; drawCCL and drawVolume read
     * it and return early when it is zero.
     */
    public int mDataNum;
    /**
     * Record index under the crosshair, set by updateIndexByX; it indexes mTrendDataFive in
     * five-day and by-days modes and mTrendData otherwise, which is why switching modes hides the
     * crosshair.
     */
    public int m_iIndex;
    public int mTouchY;
    public PbStockRecord mStockRecord, mCompareStockRecord;
    /**
     * Width of one day in minute slots; the default 241 is replaced in updateData by the sum of
     * the record's session lengths plus one.
     */
    public int mMinuteCount = 241;//分时图总分钟数
    /**
     * When mIsForTrade is true and this is false, drawDoubleClickTip shows its hint box.
     */
    public boolean mFromTrendDetail = true;//是否来自分时详情页
    public Bitmap mSaveBitmap;
    public boolean mIsFiveTrend = false;//是否为五日分时图
    public boolean mIsForTrade = false;
    public boolean mIsDrawByDays = false;
    public int mBgColor; // 除去默认背景色的其它背景色
    public Rect mHighlightRect;
    public Rect mHistoryBtnRect;
    public ImageButton mIb_screenSwitch;

    /**
     * These lists are fetched from PbGlobalData when the view is constructed. updateLayout writes
     * filled-in averages back into their records, and the comparison branch can clear and refill
     * mStockTrendDataFiveList.
     */
    public ArrayList<PbTrendRecord> mTrendData = PbGlobalData.getInstance().getTrendDataArray();
    /**
     * Rebuilt by updateLayout in five-day and by-days modes as one left-to-right sequence of all
     * day lists, so updateIndexByX, drawRule, drawCCL and the line drawing can walk every day by a
     * single index.
     */
    public ArrayList<PbTrendRecord> mTrendDataFive = new ArrayList<>();
    public ArrayList<ArrayList<PbTrendRecord>> mTrendDataFiveList = PbGlobalData.getInstance().getTrendDataArrayFive();
    public ArrayList<PbTrendRecord> mStockTrendData = PbGlobalData.getInstance().getTrendStockDataArray();
    public ArrayList<ArrayList<PbTrendRecord>> mStockTrendDataFiveList = PbGlobalData.getInstance().getStockTrendDataArrayFive();
    public ArrayList<Integer> mTrendDateFive = PbGlobalData.getInstance().getTrendDateFive();

    /**
     * Pixel distance between horizontal grid lines, a quarter of the price area's height.
     */
    public double mLineSpace = 0;
    /**
     * Pixels per minute along x; each record advances the drawing position by one step of this
     * size.
     */
    public double mXScales = 0;
    /**
     * Pixels per integer price unit, chosen so the largest deviation from mBasePrice reaches the
     * bottom (or the same distance above) of the mid line.
     */
    public double mYScales = 0;
    /**
     * Pixels per price unit for the comparison instrument, measured from its last close rather
     * than from mBasePrice.
     */
    public double mYScales_Stock = 0;
    public boolean mDrawStockTrend;//是否加载对比股走势图
    /**
     * Set by drawTrendLine: stays true while every drawn point lies left of the horizontal middle,
     * putting the holding and entrust label boxes at the right edge where the price line has not
     * reached yet; otherwise they go to the left edge.
     */
    public boolean bHoldLineShowOnRight;//持仓线右侧位置的矩形显示在左侧还是右侧
    /**
     * Time in milliseconds of the last render accepted by filterRender.
     */
    public long pushInterval;
    /**
     * Subtracted from the raw touch y in onTouchLine before it is compared with the price and
     * volume area bounds.
     */
    public int mTouchOffsetY = 0;
    /**
     * Holding details for the current contract, kept across draws; drawHoldingLine drops it when
     * the contract's trade code or trade market changes and looks it up again.
     */
    public PbFutureOption mHoldingOption = null;
    /**
     * Number of lower panels used in updateLayout's vertical split; with 1 the volume area takes
     * one third of the usable height.
     */
    public int mFutuNum = 1;

    public PbTrendLineView(Context context) {
        this(context, null);
    }

    public PbTrendLineView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which is the one that
        // creates the paints.
        this(context, attrs, -1);
    }

    public PbTrendLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints and rects are created here so later code never has to null-check them; layout
        // values stay 0 until the first onLayout.
        initPaints(context);
    }

    /**
     * 通过日期来画线
     */
    public void setDrawByDays(boolean IsDrawByDays) {
        // Takes effect only when mIsForTrade is false, since every mode test reads !mIsForTrade &&
        // mIsDrawByDays; the new mode needs updateAllView to recompute the x scale.
        mIsDrawByDays = IsDrawByDays;
    }

    public void setForTrade(boolean mIsForTrade) {
        // Trade mode turns off by-days drawing in every mode test and enables the double-click
        // hint in drawDoubleClickTip.
        this.mIsForTrade = mIsForTrade;
    }

    public void setFromTrendDetailPage(boolean fromTrendDetail) {
        mFromTrendDetail = fromTrendDetail;
    }

    public void setDrawStockTrend(boolean draw) {
        // Enables the comparison line; its y range is computed in updateLayout only when
        // mCompareStockRecord and its quote record are present.
        mDrawStockTrend = draw;
    }

    /**
     * 设置数据之后一定要updateAllView设置否则不刷新走势图
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord compareStockRecord) {
        // Stores both records, rebuilds mMinuteCount from the record's trading sessions, takes the
        // base price and requests a redraw; geometry and scales are not recomputed here.
        mStockRecord = stockRecord;
        mCompareStockRecord = compareStockRecord;

        if (mStockRecord != null) {
            mMinuteCount = 0;
            // Sums the length of each session from Start[i] to End[i]; if getMinutes gives 120 for
            // each of two sessions, the sum is 240.
            for (int i = 0; i < mStockRecord.TradeFields; i++) {
                mMinuteCount += PbSTD.getMinutes(mStockRecord.Start[i], mStockRecord.End[i]);
            }
        }
        // A non-positive sum falls back to 241; otherwise one extra slot is added, so the two
        // 120-minute sessions above give 241.
        if (mMinuteCount <= 0) {
            mMinuteCount = 241;
        } else {
            mMinuteCount++;
        }
        mBasePrice = PbViewTools.getCustomZDPrice(mStockRecord);
        // Only schedules a redraw: mXScales and the y scales still reflect the old minute count
        // and data until updateLayout runs.
        this.invalidate();
    }

    /**
     * 重新计算布局并重绘
     */
    public void updateAllView() {
        // Layout must come first because every draw method reads the coordinates and scales it
        // sets.
        updateLayout();
        this.invalidate();
    }

    public void saveCanvas(boolean save) {
        // Turning caching off recycles the bitmap at once. While caching is on, onDraw keeps
        // showing the first rendering, so data or layout changes only appear after
        // saveCanvas(false) clears the cache.
        mSaveCanvas = save;
        if (!save) {
            mBitmapCached = false;
            if (mSaveBitmap != null) {
                mSaveBitmap.recycle();
                mSaveBitmap = null;
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void invalidateWithPopInfoFlag(boolean flag) {
        // Sets whether the crosshair is shown and redraws; drawRule uses the current m_iIndex and
        // mTouchY, so a touch handler should have set them beforehand.
        mPopinfoFlag = flag;
        this.invalidate();
    }

    public void setFiveTrend(boolean fiveTrend) {
        // Hides the crosshair only when the mode actually changes, since m_iIndex would then point
        // into a different list.
        if (mIsFiveTrend != fiveTrend) {
            mPopinfoFlag = false;
        }

        mIsFiveTrend = fiveTrend;
    }

    public final void initPaints(Context context) {
        // Called from the constructor; because it is final, no subclass override can run here
        // before the subclass's own fields are initialised.
        mContext = context;
        mClientRect = new Rect();
        mPaint = new Paint();
        mLinePaint = new Paint();
        mBackupPaint = new Paint();
        mAuxPaint = new Paint();
        mTipRect = new RectF();

        // Text height for mFontSize, used by updateLayout to reserve the time-label strip between
        // the price and volume areas and by drawRule for label box heights.
        mFontHeight = PbViewTools.getFontHeight(mFontSize);
    }

    /**
     * 计算坐标軸的值之前一定要调用该方法
     */
    public final void updateLayout() {
        // Lays out the areas vertically first, then the x scale, then scans the visible data for
        // the price range that fixes mYScales and mPriceOffset; in five-day and by-days modes the
        // scan also rebuilds mTrendDataFive.
        mClientLeft = mClientRect.left;
        mClientRight = mClientRect.right;

        mTlineTopY = mTopPadding + 5;
        int bottomSpace = 5;
        // With 5 px margins top and bottom, the usable height is split into mFutuNum * 2 + 1 equal
        // units; the volume area is one unit whose bottom sits mFutuNum - 1 units above the bottom
        // margin. Example: height 610 and mFutuNum 1 give units of 200, mTechBottomY 605 and
        // mTechTopY 405.
        mTechBottomY = mClientRect.bottom - bottomSpace - (mClientRect.height() - 2 * bottomSpace) / (mFutuNum * 2 + 1) * (mFutuNum - 1);
        mTechTopY = mTechBottomY - (mClientRect.height() - 2 * bottomSpace) / (mFutuNum * 2 + 1);
        // One font height between the two areas holds the time axis labels; with a font height of
        // 24 and mTechTopY 405, mTlineBottomY is 381.
        mTlineBottomY = mTechTopY - mFontHeight;
        // Four grid gaps over the price area: with mTlineTopY 5 and mTlineBottomY 381 the gap is
        // 94 and mTlineMidY is 188 + 5 + 1 = 194.
        mLineSpace = (mTlineBottomY - mTlineTopY) / 4.0;
        mTlineMidY = (int) ((mTlineBottomY - mTlineTopY) / 2.0 + mTlineTopY) + 1;

        mPaint.setTextSize(mFontSize);
        mLineLeft = mClientLeft + mDefaultMargin;
        mPaint.setTextSize(mFontSize);
        mLineRight = mClientRight - mDefaultMargin;

        // One day width in minutes; five-day mode fits five of them and by-days mode as many as
        // getDayCount returns. With a 988 px line area and 241 minutes the scale is about 4.1 px
        // per minute for one day and about 0.82 for five.
        int wu = mMinuteCount;

        if (mIsFiveTrend) {
            mXScales = (mLineRight - mLineLeft) / (double) (wu * 5);//校正值
        } else if (!mIsForTrade && mIsDrawByDays) {
            int dayCount = getDayCount();
            mXScales = (double) (mLineRight - mLineLeft) / (double) (wu * dayCount);
        } else {
            mXScales = (mLineRight - mLineLeft) / (double) wu;//校正值
        }

        // Cleared so an early return below leaves no step from an earlier instrument; mYScales is
        // not cleared and keeps its previous value in that case.
        mPriceOffset = 0;

        // Counts only mTrendData; when it is empty the method returns before building
        // mTrendDataFive or touching the y scales, in every mode.
        mDataNum = mTrendData.size();
        if (mDataNum <= 0)
            return;

        if (mStockRecord == null || mStockRecord.HQRecord == null)
            return;

        // The range starts from the day's high and low; a zero high or low is replaced by
        // getnLastClear so zero is never taken into the range.
        int max_High = mStockRecord.HQRecord.nHighPrice;
        if (max_High == 0) {
            max_High = mStockRecord.HQRecord.getnLastClear();
        }
        int min_High = mStockRecord.HQRecord.nLowPrice;
        if (min_High == 0) {
            min_High = mStockRecord.HQRecord.getnLastClear();
        }

        if (mIsFiveTrend) {
            // Walks the day lists from the last index down to 0; index 0 is drawn in the rightmost
            // day slot, so this order puts the leftmost day first in mTrendDataFive.
            mTrendDataFive.clear();
            for (int j = mTrendDataFiveList.size() - 1; j >= 0; j--) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(j);
                // An empty but non-null day is padded with mMinuteCount blank records so later
                // days keep their x positions; a null day is skipped with no padding.
                if (arrayTrend == null || arrayTrend.size() <= 0) {
                    if (arrayTrend != null) {
                        for (int i = 0; i < mMinuteCount; i++) {
                            PbTrendRecord trendRecord = new PbTrendRecord();
                            mTrendDataFive.add(trendRecord);
                        }
                    }
                    continue;
                }
                mTrendDataFive.addAll(arrayTrend);
                for (int i = 0; i < arrayTrend.size(); i++) {
                    PbTrendRecord item = arrayTrend.get(i);
                    // Zero prices are ignored so empty minutes do not pull the low down to 0.
                    if (item.now != 0) {
                        max_High = Math.max(item.now, max_High);
                        min_High = Math.min(item.now, min_High);
                    }

                    // An average counts toward the range only if it lies strictly between a fifth
                    // of nLastPrice and five times nLastPrice: with nLastPrice 1000, averages 201
                    // to 4999 count, and 200 does not since 200 * 5 is not greater than 1000.
                    if (item.average != 0 && item.average * 5 > mStockRecord.HQRecord.nLastPrice && item.average < mStockRecord.HQRecord.nLastPrice * 5) {
                        max_High = Math.max(item.average, max_High);
                        min_High = Math.min(item.average, min_High);
                    }
                    // Zero averages are filled in place after the range check, so the average line
                    // has no gaps and the filled values do not widen this pass's range; the first
                    // record of a day takes mBasePrice. The filled values stay in the shared
                    // records and are seen by later passes.
                    if (item.average == 0) {
                        if (i == 0) {
                            item.average = mBasePrice;
                        } else {
                            item.average = mTrendDataFive.get(i - 1).average;
                        }
                    }
                }
            }
        } else if (!mIsForTrade && mIsDrawByDays) {
            mTrendDataFive.clear();
            for (int j = mTrendDataFiveList.size() - 1; j >= 0; j--) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(j);
                if (arrayTrend == null || arrayTrend.size() <= 0) {
                    if (arrayTrend != null) {
                        for (int i = 0; i < mMinuteCount; i++) {
                            PbTrendRecord trendRecord = new PbTrendRecord();
                            mTrendDataFive.add(trendRecord);
                        }
                    }
                    continue;
                }
                mTrendDataFive.addAll(arrayTrend);
                for (int i = 0; i < arrayTrend.size(); i++) {
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item.now != 0) {
                        max_High = Math.max(item.now, max_High);
                        min_High = Math.min(item.now, min_High);
                    }

                    if (item.average != 0 && item.average * 5 > mStockRecord.HQRecord.nLastPrice && item.average < mStockRecord.HQRecord.nLastPrice * 5) {
                        max_High = Math.max(item.average, max_High);
                        min_High = Math.min(item.average, min_High);
                    }
                    if (item.average == 0) {
                        if (i == 0) {
                            item.average = mBasePrice;
                        } else {
                            // In by-days mode a later zero average copies the previous record's
                            // average within the same day list.
                            item.average = arrayTrend.get(i - 1).average;
                        }
                    }
                }
            }
        } else {
            // Single-day mode scans mTrendData directly and leaves mTrendDataFive as it was.
            for (int i = 0; i < mDataNum; i++) {
                PbTrendRecord item = mTrendData.get(i);
                if (item.now != 0) {
                    max_High = Math.max(item.now, max_High);
                    min_High = Math.min(item.now, min_High);
                }

                if (item.average != 0 && item.average * 5 > mStockRecord.HQRecord.nLastPrice && item.average < mStockRecord.HQRecord.nLastPrice * 5) {
                    max_High = Math.max(item.average, max_High);
                    min_High = Math.min(item.average, min_High);
                }
                // The first zero average becomes mBasePrice and a later one copies its
                // predecessor, so a run of zeros all take the last known average.
                if (item.average == 0) {
                    if (i == 0) {
                        item.average = mBasePrice;
                    } else {
                        item.average = mTrendData.get(i - 1).average;
                    }
                }
            }
        }

        // Turns the extremes into distances from mBasePrice; a zero extreme stays 0. Example: base
        // 1000, high 1030 and low 980 give 30 and 20.
        if (max_High > 0) {
            max_High = max_High - mBasePrice;
            if (max_High < 0) {
                max_High = -max_High;
            }
        }
        if (min_High > 0) {
            min_High = mBasePrice - min_High;
            if (min_High < 0) {
                min_High = -min_High;
            }
        }
        // The larger distance sets a symmetric scale, so the mid line stays at mBasePrice; in the
        // example it is 30.
        int more_zdf = Math.max(min_High, max_High);


        // A zero range falls back to 4 times the digits entry picked by PriceDecimal: PriceDecimal
        // 2 gives 4 * 100 = 400. A PriceDecimal outside 0 to 4 leaves 0, which the floor below
        // raises.
        if (more_zdf == 0) {
            int[] digits = {10000, 1000, 100, 10, 1};
            short decimal = mStockRecord.PriceDecimal;
            if (decimal >= 0 && decimal < 5) {
                more_zdf = 4 * digits[decimal];
            }
        }
        // A floor of 2 keeps the scale division finite and mPriceOffset at least 1.
        if (more_zdf < 2)
            more_zdf = 2;
        if (more_zdf > 0) {
            // The largest distance spans the half height from the mid line to the bottom: mid 194,
            // bottom 381 and distance 30 give 187 / 30, about 6.23 px per price unit.
            mYScales = (double) (mTlineBottomY - mTlineMidY) / (double) more_zdf;
        }
        // Half the distance, rounded: 30 gives 15, so the labels one and two grid gaps from the
        // middle read base plus or minus 15 and 30, and 15 units per 94 px matches the 6.23 px
        // scale.
        mPriceOffset = (int) ((double) more_zdf / 2.0 + 0.5);

        // The comparison instrument gets its own range and scale, so both lines share the mid line
        // but not their units.
        if (mDrawStockTrend && mCompareStockRecord != null && mStockRecord != null && mCompareStockRecord.HQRecord != null) {
            // Starts from the comparison's high and low, replacing zeros with its last close,
            // which is also its reference price.
            max_High = mCompareStockRecord.HQRecord.nHighPrice;
            if (max_High == 0) {
                max_High = mCompareStockRecord.HQRecord.getnLastClose();
            }
            min_High = mCompareStockRecord.HQRecord.nLowPrice;
            if (min_High == 0) {
                min_High = mCompareStockRecord.HQRecord.getnLastClose();
            }
            // Outside by-days mode the comparison data is just today's list, so the shared list of
            // lists is reset to hold only mStockTrendData.
            if (!mIsDrawByDays) {
                mStockTrendDataFiveList.clear();
                mStockTrendDataFiveList.add(mStockTrendData);
            }
            int count = mStockTrendDataFiveList.size();
            // Only prices count here; comparison averages are neither scanned nor filled.
            for (int i = 0; i < count; i++) {
                ArrayList<PbTrendRecord> trendRecordArray = mStockTrendDataFiveList.get(i);
                if (trendRecordArray == null || trendRecordArray.size() <= 0)
                    continue;
                for (int j = 0; j < trendRecordArray.size(); j++) {
                    PbTrendRecord item = trendRecordArray.get(j);
                    if (item.now != 0) {
                        max_High = Math.max(item.now, max_High);
                        min_High = Math.min(item.now, min_High);
                    }
                }
            }

            // Distances are measured from the comparison's last close, the same way as for the
            // main instrument.
            if (max_High > 0) {
                max_High = max_High - mCompareStockRecord.HQRecord.getnLastClose();
                if (max_High < 0) {
                    max_High = -max_High;
                }
            }
            if (min_High > 0) {
                min_High = mCompareStockRecord.HQRecord.getnLastClose() - min_High;
                if (min_High < 0) {
                    min_High = -min_High;
                }
            }
            more_zdf = Math.max(min_High, max_High);

            // Same zero-range fallback and floor of 2 as above, using the comparison's
            // PriceDecimal.
            if (more_zdf == 0) {
                int[] digits = {10000, 1000, 100, 10, 1};
                short decimal = mCompareStockRecord.PriceDecimal;
                if (decimal >= 0 && decimal < 5) {
                    more_zdf = 4 * digits[decimal];
                }
            }
            if (more_zdf < 2)
                more_zdf = 2;
            if (more_zdf > 0) {
                mYScales_Stock = (double) (mTlineBottomY - mTlineMidY) / (double) more_zdf;
            }

            // Rounded half of the comparison range, kept in step with mYScales_Stock.
            mPriceOffset_Stock = (int) ((double) more_zdf / 2.0 + 0.5);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout is recomputed only when the bounds changed; the client rect is set in the view's
        // own coordinates, starting at 0,0.
        if (changed) {
            mClientRect.set(0, 0, right - left, bottom - top);
            updateLayout();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With caching on, the first pass after the cache is cleared renders into a new bitmap of
        // the client size and later passes only copy it; any previous bitmap is recycled before
        // being replaced.
        if (mSaveCanvas) {
            if (!mBitmapCached) {
                if (mSaveBitmap != null) {
                    mSaveBitmap.recycle();
                }
                mSaveBitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas bmpCanvas = new Canvas();
                bmpCanvas.setBitmap(mSaveBitmap);
                //在bmpCanvas上画
                drawContent(bmpCanvas);
                mBitmapCached = true;
                PbLog.d("PbLineTrade", " *BITMAP* create save bitmap");
            }
            //从现成的bitmap上画
            canvas.drawBitmap(mSaveBitmap, 0, 0, null);
            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
        } else {
            //在Canvas上画
            drawContent(canvas);
        }
    }

    /**
     * Single drawing path shared by direct and cached rendering, so both produce the same picture.
     */
    public final void drawContent(Canvas canvas) {
        //Canvas上画图
        updateTrend(canvas);
    }

    public void drawBackground(Canvas canvas) {
        // mPaint is shared by every draw step, so its style, stroke, dash effect and shader are
        // reset here before use.
        mPaint.setAntiAlias(true);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
		/*
		 * 1.绘制走势图矩形背景
		 */
        mPaint.setPathEffect(null);
        mPaint.setShader(null);

        // Three horizontal rules: the bottom of the price area and the top and bottom of the
        // volume area.
        canvas.drawLine(mLineLeft, mTlineBottomY, mLineRight, mTlineBottomY, mPaint);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        canvas.drawLine(mLineLeft, mTechTopY, mLineRight, mTechTopY, mPaint);
        canvas.drawLine(mLineLeft, mTechBottomY, mLineRight, mTechBottomY, mPaint);
    }

    /**
     * 根据X坐标更新分时图成交值和均线值的索引
     *
     * @param x 当前触屏位置的x坐标
     */
    public final void updateIndexByX(int x) {
        // Converts pixels to a minute index: with mLineLeft 6 and 4.1 px per minute, x 500 gives
        // 120.5 and index 120. A position left of the line area or past the data selects the last
        // record, and an empty list yields -1.
        double i = (x - mLineLeft) / mXScales;

        if (mIsFiveTrend) {
            if (i >= 0 && i < mTrendDataFive.size()) {
                m_iIndex = (int) i;
            } else {
                m_iIndex = mTrendDataFive.size() - 1;
            }
        } else if (!mIsForTrade && mIsDrawByDays) {
            if (i >= 0 && i < mTrendDataFive.size()) {
                m_iIndex = (int) i;
            } else {
                m_iIndex = mTrendDataFive.size() - 1;
            }
        } else {
            if (i >= 0 && i < mTrendData.size()) {
                m_iIndex = (int) i;
            } else {
                m_iIndex = mTrendData.size() - 1;
            }
        }
    }

    public void drawCCL(Canvas canvas) {
        // Needs mDataNum and a record; the y scale here comes from the ccl values themselves, not
        // from updateLayout.
        if (mDataNum <= 0 || mStockRecord == null) {
            PbLog.e(TAG, "mDataNum <= 0");
            return;
        }
        // Half the lower area's height: the smallest positive ccl is drawn at the area's middle
        // and the largest at its top.
        double techNum = (mTechBottomY - mTechTopY) / 2.0;
        if (mIsFiveTrend) {
            int trendCount = mTrendDataFiveList.size();
            long max_volume = 0;
            long min_volume = 0;
            // Finds the largest ccl and the smallest positive one across all day lists; zero
            // values never enter the minimum.
            for (int k = 0; k < trendCount; k++) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(k);
                if (arrayTrend == null) {
                    continue;
                }
                for (int i = 0; i < arrayTrend.size(); i++) {
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item == null) {
                        continue;
                    }
                    max_volume = (long) Math.max(item.ccl, max_volume);
                    if (item.ccl > 0) {
                        if (min_volume > 0) {
                            min_volume = (long) Math.min(item.ccl, min_volume);
                        } else {
                            min_volume = (long) item.ccl;
                        }
                    }
                }
            }
            // Equal or missing values get a span of 100 so the division stays finite; if every
            // value is 5000, the line is flat at the middle.
            if (max_volume <= min_volume)
                max_volume = min_volume + 100;
            double yScales = 0;
            if (max_volume > 0) {
                yScales = techNum / (max_volume - min_volume);
            }

            mLinePaint.setAntiAlias(true);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setPathEffect(null);

            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));
            // With fewer than five days the line starts one day width later for each missing day:
            // three days at 241 minutes and about 0.82 px start about 395 px right of mLineLeft.
            double x = mLineLeft + mXScales * mMinuteCount * (5 - trendCount) + 1;//校正值

            Path path = new Path();
            float y = 0;
            double item = 0;
            for (int i = 0; i < mTrendDataFive.size(); i++) {
                PbTrendRecord record = mTrendDataFive.get(i);
                if (record == null) {
                    continue;
                }
                // A zero ccl repeats the last positive value; before any positive value the point
                // sits at the middle of the area.
                item = record.ccl > 0 ? record.ccl : item;
                y = (float) (mTechBottomY - techNum);
                if (item > 0) {
                    y = (float) (mTechBottomY - techNum - (item - min_volume) * yScales);
                }
                if (i == 0) {
                    path.moveTo((float) x, y);
                } else {
                    path.lineTo((float) x, y);
                }
                x += mXScales;
            }
            canvas.drawPath(path, mLinePaint);
        } else if (!mIsForTrade && mIsDrawByDays) {
            int trendCount = mTrendDataFiveList.size();
            long max_volume = 0;
            long min_volume = 0;
            for (int k = 0; k < trendCount; k++) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(k);
                if (arrayTrend == null) {
                    continue;
                }
                for (int i = 0; i < arrayTrend.size(); i++) {
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item == null) {
                        continue;
                    }
                    max_volume = (long) Math.max(item.ccl, max_volume);
                    if (item.ccl > 0) {
                        if (min_volume > 0) {
                            min_volume = (long) Math.min(item.ccl, min_volume);
                        } else {
                            min_volume = (long) item.ccl;
                        }
                    }
                }
            }
            if (max_volume <= min_volume)
                max_volume = min_volume + 100;
            double yScales = 0;
            if (max_volume > 0) {
                yScales = techNum / (max_volume - min_volume);
            }

            mLinePaint.setAntiAlias(true);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setPathEffect(null);

            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));
            // Same start offset, using the number of day slots from getDayCount instead of five.
            double x = mLineLeft + mXScales * mMinuteCount * (getDayCount() - trendCount) + 1;//校正值

            Path path = new Path();
            float y = 0;
            double item = 0;
            int upDate = 0;
            for (int i = 0; i < mTrendDataFive.size(); i++) {
                PbTrendRecord record = mTrendDataFive.get(i);
                if (record == null) {
                    continue;
                }
                item = record.ccl > 0 ? record.ccl : item;
                y = (float) (mTechBottomY - techNum);
                if (item > 0) {
                    y = (float) (mTechBottomY - techNum - (item - min_volume) * yScales);
                }
                if (i == 0) {
                    path.moveTo((float) x, y);
                } else {
                    // A date change starts a new subpath so separate days are not joined; x still
                    // advances one step per record.
                    if (upDate != record.date) {
                        path.moveTo((float) x, y);
                    } else {
                        path.lineTo((float) x, y);
                    }
                }
                upDate = record.date;
                x += mXScales;
            }
            canvas.drawPath(path, mLinePaint);
        } else {
            long max_volume = 0;
            long min_volume = 0;
            for (int i = 0; i < mDataNum; i++) {
                PbTrendRecord item = mTrendData.get(i);
                if (item == null) {
                    continue;
                }
                max_volume = (long) Math.max(item.ccl, max_volume);
                if (item.ccl > 0) {
                    if (min_volume > 0) {
                        min_volume = (long) Math.min(item.ccl, min_volume);
                    } else {
                        min_volume = (long) item.ccl;
                    }
                }
            }
            if (max_volume <= min_volume)
                max_volume = min_volume + 100;
            double yScales = 0;
            if (max_volume > 0) {
                yScales = techNum / (max_volume - min_volume);
            }

            mLinePaint.setAntiAlias(true);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setPathEffect(null);

            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));
            // The single-day line starts one pixel inside the left edge, matching the volume bars.
            double x = mLineLeft + 1;
            Path path = new Path();
            float y = 0;
            double item = 0;
            for (int i = 0; i < mDataNum; i++) {
                PbTrendRecord record = mTrendData.get(i);
                if (record == null) {
                    continue;
                }
                item = record.ccl > 0 ? record.ccl : item;
                y = (float) (mTechBottomY - techNum);
                if (item > 0) {
                    y = (float) (mTechBottomY - techNum - (item - min_volume) * yScales);
                }
                if (i == 0) {
                    path.moveTo((float) x, y);
                } else {
                    path.lineTo((float) x, y);
                }
                x += mXScales;
            }
            canvas.drawPath(path, mLinePaint);
        }
    }

    /**
     * 获取当前指示位置对应的分时数据
     *
     * @return 索引越界时返回null
     */
    public PbTrendRecord getCurrentPopInfoItem() {
        // Returns the record at m_iIndex from the list the current mode draws, or null when the
        // index is out of range.
        PbTrendRecord record;
        if (mIsFiveTrend) {
            if (m_iIndex < 0 || m_iIndex >= getTrendDataFiveArray().size()) {
                return null;
            }
            record = getTrendDataFiveArray().get(m_iIndex);
        } else if (!mIsForTrade && mIsDrawByDays) {
            if (m_iIndex < 0 || m_iIndex >= getTrendDataFiveArray().size()) {
                return null;
            }
            record = getTrendDataFiveArray().get(m_iIndex);
        } else {
            if (m_iIndex < 0 || m_iIndex >= mTrendData.size()) {
                return null;
            }
            record = mTrendData.get(m_iIndex);
        }
        return record;
    }

    public final int recordToY(PbTrendRecord record) {
        // A zero price is treated as mBasePrice and so lands on the mid line. Example: mid 194,
        // base 1000, price 1030 and 6.23 px per unit give 194 - 187 = 7.
        int currPrice = record.now;
        if (currPrice == 0) {
            currPrice = mBasePrice;
        }
        return (int) (mTlineMidY - (currPrice - mBasePrice) * mYScales);
    }

    public ArrayList<PbTrendRecord> getTrendDataFiveArray() {
        // Never returns null; a null list is replaced by a new empty one.
        return mTrendDataFive == null ? new ArrayList<PbTrendRecord>() : mTrendDataFive;
    }

    public int getDayCount() {
        // At least 1, so callers can divide by it and build slot offsets from it even with no day
        // lists.
        return Math.max(mTrendDataFiveList.size(), 1);
    }

    public boolean isLastIndex(int currentIndex) {
        // Compares against the last index of the list the current mode uses.
        if (mIsFiveTrend) {
            return currentIndex == (getTrendDataFiveArray().size() - 1);
        } else if (!mIsForTrade && mIsDrawByDays) {
            return currentIndex == (getTrendDataFiveArray().size() - 1);
        } else {
            return currentIndex == (mTrendData.size() - 1);
        }
    }

    @Deprecated
    public void onMoveTradeLine(MotionEvent event, int value) {

    }

    public boolean onMoveLine(MotionEvent event) {
        // Stores the raw touch y before any check; the move only counts on ACTION_MOVE strictly
        // inside the client's x range and with intraday data.
        int x = (int) event.getX();
        mTouchY = (int) event.getY();
        if (mTrendData == null || mTrendData.size() == 0)
            return false;
        int moveAction = event.getAction();
        if (moveAction != MotionEvent.ACTION_MOVE || x <= mClientLeft || x >= mClientRight) {
            return false;
        }

        // From here on the method returns true even when no record is found, so the caller treats
        // the move as handled; mTouchY then keeps the raw y.
        updateIndexByX(x);

        if (mIsFiveTrend) {
            if (mTrendDataFive == null || m_iIndex < 0 || m_iIndex >= mTrendDataFive.size()) {
                return true;
            }
            PbTrendRecord item = mTrendDataFive.get(m_iIndex);
            if (item == null) {
                return true;
            }
            // Snaps the horizontal crosshair to the selected record's price.
            mTouchY = recordToY(item);

        } else if (!mIsForTrade && mIsDrawByDays) {
            if (mTrendDataFive == null || m_iIndex < 0 || m_iIndex >= mTrendDataFive.size()) {
                return true;
            }
            PbTrendRecord item = mTrendDataFive.get(m_iIndex);
            if (item == null) {
                return true;
            }
            mTouchY = recordToY(item);
        } else {
            if (mTrendData == null || m_iIndex < 0 || m_iIndex >= mTrendData.size()) {
                return true;
            }

            PbTrendRecord item = mTrendData.get(m_iIndex);

            if (item == null) {
                return true;
            }
            mTouchY = recordToY(item);
        }
        return true;
    }

    public void onLongPressLine(MotionEvent event) {
        // Like onMoveLine but for any action and bounded by the line area instead of the client
        // area; it returns nothing and neither sets mPopinfoFlag nor redraws.
        int x = (int) event.getX();
        mTouchY = (int) event.getY();

        if (x > mLineLeft && x < mLineRight) {
            updateIndexByX(x);

            if (mIsFiveTrend) {
                if (mTrendDataFive == null || m_iIndex < 0 || m_iIndex >= mTrendDataFive.size()) {
                    return;
                }
                PbTrendRecord item = mTrendDataFive.get(m_iIndex);
                if (null == item) return;
                mTouchY = recordToY(item);
            } else if (!mIsForTrade && mIsDrawByDays) {
                if (mTrendDataFive == null || m_iIndex < 0 || m_iIndex >= mTrendDataFive.size()) {
                    return;
                }
                PbTrendRecord item = mTrendDataFive.get(m_iIndex);
                if (null == item) return;
                mTouchY = recordToY(item);
            } else {
                if (mTrendData == null || m_iIndex < 0 || m_iIndex >= mTrendData.size()) {
                    return;
                }

                PbTrendRecord item = mTrendData.get(m_iIndex);
                if (null == item) return;

                mTouchY = recordToY(item);
            }
        }
    }

    /**
     * 计算当前的y对应的价格，y限制在分时区域内
     *
     * @param y 当前的y距离{@link View}顶部的距离
     * @return 当前y位置的价格
     */
    public float getTradeLinePrice(float y) {
        // Clamps y to the price area, then inverts the grid mapping of mPriceOffset units per
        // mLineSpace pixels. Example: mid 194, y 100, step 15 and gap 94 give 94 * 15 / 94 + 1000
        // = 1015, in the same integer units as mBasePrice.
        y = Math.min(Math.max(y, mTlineTopY), mTlineBottomY);
        //跟坐标轴计算价格的方式相反
        float realPrice = (float) ((mTlineMidY - y) * mPriceOffset / mLineSpace + mBasePrice);
        return realPrice;
    }

    /**
     * 买价、卖价、最新价已经被转换
     * 需要计算当前价格的距离坐标轴的y值
     *
     * @param priceStr 已经被格式化
     * @return y
     */
    public final int priceToY(String priceStr) {
        // Parses a shown price, scales it by PriceRate into the units of mBasePrice and maps it
        // like the grid labels: if PriceRate is 100, "10.15" becomes about 1015 and, with the
        // numbers above, about y 100. The result is clamped, so prices off the chart sit on its
        // edge.
        double value = PbSTD.StringToDouble(priceStr);//已经被格式化
        int showPrice = (int) (mTlineMidY - (value * mStockRecord.PriceRate - mBasePrice) * mLineSpace / mPriceOffset);
        showPrice = Math.min(Math.max(showPrice, mTlineTopY), mTlineBottomY);
        return showPrice;
    }

    public void drawHoldingLine(Canvas canvas) {
        // Reads both settings first; nothing is drawn when the subclass hook says no, the line
        // setting is off or the crosshair is showing.
        boolean isLineShow = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        boolean QQ_Contract_Filter = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "QQ_Contract_Filter", true);
        if (!supportHoldingLine()) {
            return;
        }
        if (!isLineShow) {
            return;
        }
        if (isPopInfoShown()) {
            return;
        }
        //数据检验完毕,开始执行绘制任务
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) return;
        // Uses the first online trading connection for this instrument's login type; no
        // connection, no holdings map or no "data" array means nothing to draw.
        String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> cids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (cids == null || cids.isEmpty()) return;
        int cid = cids.get(0);
        PbTradeData currTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        HashMap map = currTradeData.GetHoldStock();
        if (map == null) return;

        JSONArray arrData = (JSONArray) map.get("data");
        if (arrData == null) return;

        //获取合约相关信息
        short hqMarketId = stockRecord.MarketID;
        String hqCode = stockRecord.ContractID;
        // Converts the quote market and code into the trade market and trade code that holding
        // rows carry, so rows can be matched as strings.
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(hqMarketId, stockRecord.GroupFlag);
        String tradeCode = currTradeData.GetTradeCodeFromHQCode(hqCode, hqMarketId);
        int ccNum = 0;
        boolean mmbz = true;
        ArrayList<PbFutureOption> optionArrayList = new ArrayList<>();

        boolean qhQiQuan = PbDataTools.isStockQHQiQuan(hqMarketId, stockRecord.GroupFlag);

        //遍历result判断有无持仓
        boolean bHasHolding = false;
        // Builds one PbFutureOption for each holding row whose trade code and trade market match,
        // ignoring case; several rows can match and each gets its own line.
        for (int j = 0; j < arrData.size(); j++) {
            PbFutureOption info = new PbFutureOption();
            JSONObject obj = (JSONObject) arrData.get(j);
            String tradeCodeHolding = obj.getAsString("63");
            String tradeMarketHolding = obj.getAsString("54");
            if (tradeCodeHolding.equalsIgnoreCase(tradeCode) && tradeMarketHolding.equalsIgnoreCase(tradeMarketCode)) {
                info.setTradeCode(tradeCodeHolding);
                info.setTradeMarket(tradeMarketHolding);
                info.setHqMarket(hqMarketId);
                info.setHqCode(hqCode);
                info.setGroupFlag(stockRecord.GroupFlag);
                info.setQHQQ(qhQiQuan);
                // mmbz is true when the "112" value parses to 0; it selects the line colour and is
                // passed to the floating gain calculation.
                mmbz = PbSTD.StringToValue(obj.getAsString("112")) == 0;
                info.setMMBZ(mmbz);
                info.setBeiDui("1".equals(obj.getAsString("125")));

                ccNum = (int) PbSTD.StringToValue(obj.getAsString("135"));
                info.setCcNum(PbSTD.IntToString(ccNum));
                info.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(obj.getAsString("137"))));

                // With the filter setting on, rows whose holding count is "0" are skipped after
                // parsing and are neither drawn nor counted as a holding.
                if (TextUtils.equals(info.getCcNum(), "0") && QQ_Contract_Filter) {
                    continue;
                }

                optionArrayList.add(info);
                bHasHolding = true;
                String originalPrice = obj.getAsString("136");
                int basePoint = stockRecord.PriceDecimal;
                String avePrice = "";
                // Formats the average price with one more decimal than the instrument:
                // PriceDecimal 2 builds the pattern "%.3f", so 12.3456 becomes "12.346". A
                // formatting failure leaves an empty string.
                try {
                    float aveFloat = PbSTD.StringToValue(originalPrice);
                    int aveLength = basePoint + 1;
                    String avePriceFormat = String.format("%%.%df", aveLength);
                    avePrice = String.format(avePriceFormat, aveFloat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.setAveragePrice(avePrice);
                // The unformatted average is kept as well; it is what the line position and the
                // floating gain use.
                info.setOriginalAveragePrice(originalPrice);
                info.jzStr = PbContractDetailUtil.getJzFlagStr(mmbz, qhQiQuan, tradeMarketHolding, obj, info);
            }
        }
        // No matching, unfiltered row means no line.
        if (!bHasHolding) return;

        //持仓信息获取
        if (mHoldingOption != null && (!mHoldingOption.getTradeCode().toString().equalsIgnoreCase(tradeCode) || (!mHoldingOption.getTradeMarket().toString().equalsIgnoreCase(tradeMarketCode)))) {
            mHoldingOption = null;
        }
        if (mHoldingOption == null) {
            // Takes the first row of the dealt list with the same trade code and market and keeps
            // its "244" value; without a match nothing is drawn.
            JSONArray stepOptionDealedList = (JSONArray) currTradeData.GetStepOptionDealedList().get("data");
            if (stepOptionDealedList == null) return;
            for (int pos = 0; pos < stepOptionDealedList.size(); pos++) {
                JSONObject jsonObject = (JSONObject) stepOptionDealedList.get(pos);
                String tradeMarketHolding = jsonObject.getAsString("54");
                String tradeCodeHolding = jsonObject.getAsString("63");
                if (tradeCodeHolding.equalsIgnoreCase(tradeCode) && tradeMarketHolding.equalsIgnoreCase(tradeMarketCode)) {
                    int mssl = PbSTD.StringToInt(jsonObject.getAsString("244"));
                    mHoldingOption = new PbFutureOption();
                    mHoldingOption.setHqMarket(hqMarketId);
                    mHoldingOption.setHqCode(hqCode);
                    mHoldingOption.setTradeMarket(tradeMarketCode);
                    mHoldingOption.setTradeCode(tradeCode);
                    mHoldingOption.setMSSL(mssl);
                    break;
                }
            }
        }
        if (mHoldingOption == null) return;

        //持仓信息刷新
        for (PbFutureOption option : optionArrayList) {
            // The "244" value from the cached lookup is copied onto every matching option before
            // its floating gain is computed from the current price.
            option.setMSSL(mHoldingOption.getMSSL());
            String price = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
            // An empty placeholder price ends the whole method, so no holding line is drawn until
            // a price exists.
            if (price.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) return;

            // A non-numeric price is replaced by the formatted last base price so the gain can
            // still be computed.
            if (!PbTradeDetailUtils.isNumeric(price)) {
                int translateBasePrice = PbDataTools.getLastBasePrice(stockRecord);
                price = PbViewTools.getStringByPrice(translateBasePrice, translateBasePrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
            }
            String dynamicProfit = PbTradeDetailUtils.calFloatingGain(option.getMMBZ(), price, option.getOriginalAveragePrice().toString(), option.getMSSL(), option.getCcNum().toString());
            // The gain string is rounded to two digits for the label.
            String dynamicProfitFormat = PbTradeDetailUtils.formatWithDigits(dynamicProfit, 2);
            option.setFDYK(dynamicProfitFormat);
        }

        //绘制持仓线、持仓浮动盈亏以及持仓数量
        //持仓计算
        for (PbFutureOption option : optionArrayList) {
            double originalAvePrice = PbSTD.StringToDouble(option.getOriginalAveragePrice().toString());
            // Same mapping as priceToY, using the unrounded average price; the clamp pins
            // positions off the chart to the top or bottom edge of the price area.
            int showPrice = (int) ((mTlineMidY - (originalAvePrice * stockRecord.PriceRate - mBasePrice) * mLineSpace / mPriceOffset));
            showPrice = Math.max(Math.min(showPrice, mTlineBottomY), mTlineTopY);
            if (showPrice < mTlineTopY || showPrice > mTlineBottomY) continue;
            int lineColor;
            // Colour follows mmbz, with a separate colour for rows flagged through setBeiDui.
            if (option.getMMBZ()) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_22");
            } else {
                if (option.isBeiDui()) {
                    lineColor = PbThemeManager.getInstance().getColorById("c_1_7");//对冲持仓线
                } else {
                    lineColor = PbThemeManager.getInstance().getColorById("c_5_21");
                }
            }
            mLinePaint.setColor(lineColor);
            mLinePaint.setStrokeWidth(2);
            mLinePaint.setStyle(Paint.Style.STROKE);
            Path holdingPath = new Path();
            float startX = mLineLeft;
            float startY = showPrice;
            float stopX = mLineRight;
            float stopY = showPrice;
            holdingPath.moveTo(startX, startY);
            holdingPath.lineTo(stopX, stopY);
            // Dashes of 36 px with 12 px gaps set the holding line apart from the solid entrust
            // line.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{36, 12}, 1);
            mLinePaint.setPathEffect(pathEffect);
            canvas.drawPath(holdingPath, mLinePaint);
            mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            final int padding = 10;
            // Label text is jzStr, the holding count and its unit, padded with spaces before the
            // gain part.
            String holdNumStr = option.jzStr + option.getCcNum() + "张" + "   ";//持仓数量
            boolean isYingli = PbSTD.StringToDouble(option.getFDYK().toString()) >= 0;
            // The gain is shown without its minus sign; the leading character carries its
            // direction instead.
            String fdYingli = isYingli ? "盈" + option.getFDYK() : "亏" + option.getFDYK().toString().replace("-", "");//浮动盈亏
            int length = (int) mPaint.measureText(holdNumStr + fdYingli);
            length = length + padding;
            int lengthFd = (int) mPaint.measureText(fdYingli);//浮动盈亏长度
            // Box height is the PbIndexDrawView.TJD_FONT_SIZE dimension plus 10 px padding; the
            // width is the measured text plus the same padding.
            int height = (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE);
            height = height + padding;
            // The box sits just above the line, on the side chosen by bHoldLineShowOnRight: ten
            // pixels in from the right edge or flush with the left edge.
            if (bHoldLineShowOnRight) {
                mTipRect.set(mLineRight - padding - length, showPrice - height, mLineRight - padding, showPrice);
            } else {
                mTipRect.set(mLineLeft, showPrice - height, mLineLeft + length, showPrice);
            }
            // Moves the box down to the top edge or up to the bottom edge when it would otherwise
            // leave the price area.
            if (showPrice < mTlineTopY + height) {
                mTipRect.offsetTo(mTipRect.left, mTlineTopY);
            } else if (showPrice > mTlineBottomY - height) {
                mTipRect.offsetTo(mTipRect.left, mTlineBottomY - height);
            }
            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            // Outline in the line colour, then a fill inset by two pixels, then the rect is
            // restored so the text below uses the outer box.
            canvas.drawRect(mTipRect, mPaint);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTipRect.set(mTipRect.left + 2, mTipRect.top + 2, mTipRect.right - 2, mTipRect.bottom - 2);
            canvas.drawRect(mTipRect, mPaint);
            mTipRect.set(mTipRect.left - 2, mTipRect.top - 2, mTipRect.right + 2, mTipRect.bottom + 2);
            mPaint.setStrokeWidth(0);
            // The count text fills the box up to the gain's measured width from the right; the
            // gain text then takes that right part in its own colour.
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            //持仓数量
            PbViewTools.DrawText(canvas, holdNumStr, (int) mTipRect.left + 5, (int) mTipRect.right - lengthFd - 5, (int) mTipRect.top, (int) mTipRect.bottom, mPaint);
            if (isYingli) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            } else {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            }
            mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            //持仓浮动盈利
            PbViewTools.DrawText(canvas, fdYingli, (int) mTipRect.right - lengthFd - 5, (int) mTipRect.right, (int) mTipRect.top, (int) mTipRect.bottom, mPaint);
        }

        // Restores the standard label size for later steps that share mPaint.
        mPaint.setTextSize(mFontSize);
    }

    public final void drawEntrustLine(Canvas canvas) {
        boolean isLineShow = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
        // Same gating as drawHoldingLine, with the entrust-line setting.
        if (!supportEntrustLine()) {
            return;
        }
        if (!isLineShow) {
            return;
        }
        if (isPopInfoShown()) {
            return;
        }
        //数据检验完毕,开始执行绘制任务
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) return;
        String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> cids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (cids == null || cids.isEmpty()) {
            return;
        }
        //取第一个在线连接
        int connId = cids.get(0);
        // The connection-specific trade data converts the quote code, while the order list comes
        // from the manager's current trade data.
        PbTradeData currTradeData = PbJYDataManager.getInstance().getCurrentTradeData(connId);
        PbJYDataManager tradeDataManager = PbJYDataManager.getInstance();
        PbTradeData tradeData = tradeDataManager.getCurrentTradeData();
        ArrayList drwtCdArray = tradeData.GetDRWT_CD();
        if (drwtCdArray == null) return;
        //遍历result判断有无委托
        short hqMarketId = stockRecord.MarketID;
        String hqCode = stockRecord.ContractID;
        String hqMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarketId, stockRecord.GroupFlag);
        String tradeCode = currTradeData.GetTradeCodeFromHQCode(hqCode, hqMarketId);
        boolean isStockZq = PbDataTools.isStockZQ(hqMarketId);
        for (int i = 0; i < drwtCdArray.size(); i++) {
            float price = 0;
            JSONObject obj = (JSONObject) drwtCdArray.get(i);
            String tCode = obj.getAsString("63");
            String tMarket = obj.getAsString("54");
            // Each order row matching this instrument's trade code and market gets its own line
            // and box.
            if (tCode.equalsIgnoreCase(tradeCode) && tMarket.equalsIgnoreCase(hqMarket)) {
                boolean isBuy = PbSTD.StringToValue(obj.getAsString("112")) == 0;
                String mmbzStr;
                // For instruments isStockZQ accepts, the label shows 买 or 卖 from the "112" value;
                // otherwise PbTradeDetailUtils supplies the direction text.
                if (isStockZq) {
                    mmbzStr = isBuy ? "买" : "卖";
                } else {
                    mmbzStr = PbTradeDetailUtils.getTradeDirection(obj);
                }
                String weiTuoPriceStr = obj.getAsString("129");
                // A parse failure leaves the price at 0, which is then mapped and clamped like any
                // other price.
                try {
                    price = PbSTD.StringToValue(weiTuoPriceStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String weiTuoPriceType = obj.getAsString("40");
                // Orders whose "40" value is "1" are drawn at a quote price instead, field 70 for
                // buys and 71 for sells, with a 市价 prefix on the label.
                if (String.valueOf('1').equalsIgnoreCase(weiTuoPriceType)) {//对手价
                    mmbzStr = "市价 " + mmbzStr;
                    if (isBuy) {
                        price = PbViewTools.getPriceByFieldNo(70, stockRecord);
                    } else {
                        price = PbViewTools.getPriceByFieldNo(71, stockRecord);
                    }
                }
                int weiTuoNum = PbSTD.StringToInt(obj.getAsString("130"));
                String holdNumStr = mmbzStr + weiTuoNum + "张";//委托数量
                // Same price-to-y mapping as priceToY, clamped to the price area.
                int showPrice = (int) ((mTlineMidY - (price * mStockRecord.PriceRate - mBasePrice) * mLineSpace / mPriceOffset));
                showPrice = Math.max(Math.min(showPrice, mTlineBottomY), mTlineTopY);
                if (showPrice < mTlineTopY || showPrice > mTlineBottomY) continue;
                int lineColor = PbThemeManager.getInstance().getColorById("c_5_30");//委托线
                mLinePaint.setColor(lineColor);
                mLinePaint.setStrokeWidth(2);
                float startX = mLineLeft;
                float startY = showPrice;
                float stopX = mLineRight;
                float stopY = showPrice;
                // Solid line across the whole line area.
                canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
                mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
                final int padding = 10;
                int length = (int) mPaint.measureText(holdNumStr);
                length = length + padding;
                //浮窗高度40，文字上下留白
                int textPadding = (40 - (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE)) / 2;
                // The padding centres the text in the fixed 40 px box: a 28 px font leaves 6 px
                // above and below, and a font taller than 40 px gets none.
                if (textPadding < 0) {
                    textPadding = 0;
                }
                if (bHoldLineShowOnRight) {
                    // Unlike the holding box, this box hangs below the line and is 40 px tall.
                    mTipRect.set(mLineRight - padding - length, showPrice, mLineRight - padding, showPrice + 40);
                } else {
                    mTipRect.set(mLineLeft, showPrice, mLineLeft + length, showPrice + 40);
                }
                // Same edge clamping as the holding box, against the 40 px height.
                if (showPrice < mTlineTopY + 40) {
                    mTipRect.offsetTo(mTipRect.left, mTlineTopY);
                } else if (showPrice > mTlineBottomY - 40) {
                    mTipRect.offsetTo(mTipRect.left, mTlineBottomY - 40);
                }
                //委托线浮窗
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));//背景色
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(mTipRect, mPaint);
                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));//文字颜色
                mPaint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
                //挂单数量
                PbViewTools.DrawText(canvas, holdNumStr, (int) mTipRect.left + 5, (int) mTipRect.right - 5, (int) mTipRect.top + textPadding, (int) mTipRect.bottom - textPadding, mPaint);
            }
        }
        // Restores the standard label size.
        mPaint.setTextSize(mFontSize);
    }

    public final void drawHistoryToday(Canvas canvas) {
        // Only in by-days mode with more than one day: shades every day slot but the last one and
        // draws two 80 px tabs either side of the split.
        if (mIsDrawByDays) {
            if (mTrendDataFiveList.size() > 1) {
                if (mBgColor == 0) {
                    mBgColor = mContext.getResources().getColor(R.color.pb_color16);
                }
                mPaint.setColor(mBgColor);
                // Alpha 50 out of 255 lets the chart show through the shading.
                mPaint.setAlpha(50);
                mPaint.setStyle(Paint.Style.FILL);
                // Width of one day slot, with integer division before the float conversion: 988 px
                // and three days give 329, so the split sits at 6 + 658 = 664.
                float x = (mLineRight - mLineLeft) / mTrendDataFiveList.size();
                float xPos = x * (mTrendDataFiveList.size() - 1);

                if (null == mHighlightRect) {
                    mHighlightRect = new Rect();
                }
                int splitX = (int) (mLineLeft + xPos);
                mHighlightRect.set(mLineLeft, mTlineTopY, splitX, mTechBottomY);
                canvas.drawRect(mHighlightRect, mPaint);

                if (null == mHistoryBtnRect) {
                    mHistoryBtnRect = new Rect();
                }
                mPaint.setColor(mBgColor);
                mPaint.setAlpha(60);
                // A 50 px tall tab ending at the bottom of the price area, just left of the split.
                mHistoryBtnRect.set(splitX - 80, mTlineBottomY - 50, splitX, mTlineBottomY);
                canvas.drawRect(mHistoryBtnRect, mPaint);

                mPaint.setColor(Color.GRAY);
                mPaint.setStrokeWidth(0);
                // Tab text is 12 dp converted to pixels.
                mPaint.setTextSize(PbViewTools.dip2px(mContext, 12));
                PbViewTools.DrawText(canvas, "历史", mHistoryBtnRect.left, mHistoryBtnRect.right, mHistoryBtnRect.top, mHistoryBtnRect.bottom, mPaint);

                mPaint.setColor(mBgColor);
                mPaint.setAlpha(60);
                // After drawing, mHistoryBtnRect keeps the bounds of the right-hand tab.
                mHistoryBtnRect.set(splitX, mHistoryBtnRect.top, splitX + 80, mHistoryBtnRect.bottom);
                canvas.drawRect(mHistoryBtnRect, mPaint);

                mPaint.setColor(Color.GRAY);
                PbViewTools.DrawText(canvas, "当日", mHistoryBtnRect.left, mHistoryBtnRect.right, mHistoryBtnRect.top, mHistoryBtnRect.bottom, mPaint);
            }
        }
    }

    public void drawRule(Canvas canvas) {
        // Needs single-day data even in five-day mode, and draws only while the crosshair flag is
        // set.
        if (mTrendData.size() <= 0) {
            return;
        }

        if (mPopinfoFlag) {
            // Crosshair x from the record index, one pixel in like the line: index 120 at 4.1 px
            // per minute gives 6 + 1 + 492 = 499.
            int x = (int) (mLineLeft + 1 + mXScales * m_iIndex);

            PbTrendRecord item = getCurrentPopInfoItem();
            mLinePaint.setAntiAlias(true);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_19"));
            mLinePaint.setStrokeWidth(1);
            // One path carries the vertical lines through both areas and the horizontal line at
            // mTouchY.
            Path path = new Path();
            //纵向线
            path.moveTo(x, mTlineTopY);
            path.lineTo(x, mTlineBottomY);
            canvas.drawPath(path, mLinePaint);
            path.moveTo(x, mTechTopY);
            path.lineTo(x, mTechBottomY);
            canvas.drawPath(path, mLinePaint);
            //横向线
            path.moveTo(mLineLeft, mTouchY);
            path.lineTo(mLineRight, mTouchY);
            canvas.drawPath(path, mLinePaint);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);

            // Placeholder text shown when no record is available.
            String value = "----";
            if (mIsFiveTrend) {
                // Five-day mode returns without labels when the record is missing; the other modes
                // still draw the price box with the placeholder.
                if (m_iIndex < 0 || m_iIndex >= mTrendDataFive.size() || item == null) {
                    return;
                }
                if (item != null) {
                    value = PbViewTools.getStringByPrice(item.now, mStockRecord.HQRecord.nLastPrice, mStockRecord.PriceDecimal, mStockRecord.PriceRate);
                }
                int width = (int) mPaint.measureText(value) + 10;
                int height = mFontHeight + 10;
                RectF frame = new RectF();
                // Price label at the left edge, centred on mTouchY and moved back inside the price
                // area when it would stick out.
                frame.set(mLineLeft, mTouchY - height / 2, mLineLeft + width, mTouchY + height / 2);
                if (mTouchY - height / 2 < mTlineTopY) {
                    frame.offsetTo(mLineLeft, mTlineTopY);//下移动
                } else if (mTouchY + height / 2 > mTlineBottomY) {
                    frame.offsetTo(mLineLeft, mTlineBottomY - height);//上移
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                mPaint.setColor(mRuleTextColor);
                PbViewTools.DrawText(canvas, value, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);

                //涨跌幅的底色槽
                int translateBasePrice = PbDataTools.getLastBasePrice(mStockRecord);
                // item is non-null here after the check above.
                int priceDiff = item.now - translateBasePrice;
                // Change from the last base price, prefixed with + when positive.
                String zdfStr = PbViewTools.getZDF(priceDiff, translateBasePrice, 1, true, true);
                zdfStr = (((item.now - translateBasePrice) > 0) ? "+" : "") + zdfStr;
                int zdfWidth = (int) mPaint.measureText(zdfStr) + 10;
                frame.set(mLineRight - zdfWidth, mTouchY - height / 2, mLineRight, mTouchY + height / 2);
                if (mTouchY - height / 2 < mTlineTopY) {
                    frame.offsetTo(mLineRight - zdfWidth, mTlineTopY);//下移动
                } else if (mTouchY - height / 2 > mTlineBottomY) {
                    frame.offsetTo(mLineRight - zdfWidth, mTlineBottomY - height);//上移
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                mPaint.setColor(mRuleTextColor);
                PbViewTools.DrawText(canvas, zdfStr, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);

                //分时图底坐标轴日期时间
                String string = "0101 00:23";
                // The fixed sample has the same shape as the real label and only sets the box
                // width; the text drawn is built from the record below.
                int length = (int) mPaint.measureText(string) + 10;
                frame.set(x - length / 2, mTlineBottomY + 1, x + length / 2, mTechTopY - 1);
                if (x - length < mLineLeft) {
                    frame.offsetTo(mLineLeft, mTlineBottomY + 1);
                } else if (x + length > mLineRight) {
                    frame.offsetTo(mLineRight - length, mTlineBottomY + 1);
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                // Keeps the last four characters of the formatted date, the month and day when the
                // string is yyyymmdd.
                String yearInfo = PbSTD.getDateSringyyyymmdd(mTrendDataFive.get(m_iIndex).date);
                String date = yearInfo;
                if (yearInfo.length() >= 4){
                    date = yearInfo.substring(yearInfo.length() - 4, yearInfo.length());
                }
                String time = PbSTD.getTimeSringhhmm(mTrendDataFive.get(m_iIndex).time);
                string = date + " " + time;


                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                PbViewTools.DrawText(canvas, string, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);
            } else if (!mIsForTrade && mIsDrawByDays) {
                if (m_iIndex < 0 || m_iIndex >= mTrendDataFive.size()) {
                    return;
                }
                if (item != null) {
                    value = PbViewTools.getStringByPrice(item.now, mStockRecord.HQRecord.nLastPrice, mStockRecord.PriceDecimal, mStockRecord.PriceRate);
                }
                int width = (int) mPaint.measureText(value) + 10;
                int height = mFontHeight + 10;
                RectF frame = new RectF();
                frame.set(mLineLeft, mTouchY - height / 2, mLineLeft + width, mTouchY + height / 2);
                if (mTouchY - height / 2 < mTlineTopY) {
                    frame.offsetTo(mLineLeft, mTlineTopY);//下移动
                } else if (mTouchY + height / 2 > mTlineBottomY) {
                    frame.offsetTo(mLineLeft, mTlineBottomY - height);//上移
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                mPaint.setColor(mRuleTextColor);
                PbViewTools.DrawText(canvas, value, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);

                if (item != null) {
                    // In by-days mode the change is measured from mBasePrice instead of the last
                    // base price.
                    int translateBasePrice = mBasePrice;
                    String zdfStr = PbViewTools.getZDF(item.now - translateBasePrice, translateBasePrice, mStockRecord.HQRecord.getnLastPrice(), true, true);
                    int zdfWidth = (int) mPaint.measureText(zdfStr) + 10;
                    frame.set(mLineRight - zdfWidth, mTouchY - height / 2, mLineRight, mTouchY + height / 2);
                    if (mTouchY - height / 2 < mTlineTopY) {
                        frame.offsetTo(mLineRight - zdfWidth, mTlineTopY);//下移动
                    } else if (mTouchY - height / 2 > mTlineBottomY) {
                        frame.offsetTo(mLineRight - zdfWidth, mTlineBottomY - height);//上移
                    }
                    mPaint.setColor(mRuleBgColor);
                    canvas.drawRect(frame, mPaint);

                    mPaint.setColor(mRuleTextColor);
                    PbViewTools.DrawText(canvas, zdfStr, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);
                }
                //分时图底坐标轴日期时间
                String string = "0101 00:23";
                int length = (int) mPaint.measureText(string) + 10;
                int leftX = x - length / 2;
                int rightX = x + length / 2;

                frame.set(leftX, mTlineBottomY + 1, rightX, mTechTopY - 1);
                if (x - length < mLineLeft) {
                    frame.offsetTo(mLineLeft, mTlineBottomY + 1);
                } else if (x + length > mLineRight) {
                    frame.offsetTo(mLineRight - length, mTlineBottomY + 1);
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                String yearInfo = PbSTD.getDateSringyyyymmdd(mTrendDataFive.get(m_iIndex).date);
                String date = yearInfo;
                if (yearInfo.length() >= 4){
                    date = yearInfo.substring(yearInfo.length() - 4, yearInfo.length());
                }
                String time = PbSTD.getTimeSringhhmm(mTrendDataFive.get(m_iIndex).time);
                string = date + " " + time;

                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                PbViewTools.DrawText(canvas, string, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);
            } else {
                // Single-day mode reads mTrendData.
                if (m_iIndex >= mTrendData.size()) {
                    return;
                }
                if (item != null) {
                    value = PbViewTools.getStringByPrice(item.now, mStockRecord.HQRecord.nLastPrice, mStockRecord.PriceDecimal, mStockRecord.PriceRate);
                }
                int width = (int) mPaint.measureText(value) + 10;
                int height = mFontHeight + 10;
                RectF frame = new RectF();
                frame.set(mLineLeft, mTouchY - height / 2, mLineLeft + width, mTouchY + height / 2);
                if (mTouchY - height / 2 < mTlineTopY) {
                    frame.offsetTo(mLineLeft, mTlineTopY);//下移动
                } else if (mTouchY + height / 2 > mTlineBottomY) {
                    frame.offsetTo(mLineLeft, mTlineBottomY - height);//上移
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                mPaint.setColor(mRuleTextColor);
                PbViewTools.DrawText(canvas, value, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);

                if (item != null) {
                    int translateBasePrice = PbDataTools.getLastBasePrice(mStockRecord);
                    int priceDiff = item.now - translateBasePrice;
                    String zdfStr = PbViewTools.getZDF(priceDiff, translateBasePrice, 1, true, true);
                    zdfStr = (((item.now - translateBasePrice) > 0) ? "+" : "") + zdfStr;
                    int zdfWidth = (int) mPaint.measureText(zdfStr) + 10;
                    frame.set(mLineRight - zdfWidth, mTouchY - height / 2, mLineRight, mTouchY + height / 2);
                    if (mTouchY - height / 2 < mTlineTopY) {
                        frame.offsetTo(mLineRight - zdfWidth, mTlineTopY);//下移动
                    } else if (mTouchY + height / 2 > mTlineBottomY) {
                        frame.offsetTo(mLineRight - zdfWidth, mTlineBottomY - height);//上移
                    }
                    mPaint.setColor(mRuleBgColor);
                    canvas.drawRect(frame, mPaint);

                    mPaint.setColor(mRuleTextColor);
                    PbViewTools.DrawText(canvas, zdfStr, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);
                }

                //分时图底坐标轴日期时间
                String string = "0101 00:23";
                int length = (int) mPaint.measureText(string) + 10;
                frame.set(x - length / 2, mTlineBottomY + 1, x + length / 2, mTechTopY - 1);
                // Box centred on the crosshair x, pushed back inside the line area at either end.
                if (x + length / 2 > mLineRight) {
                    frame.offsetTo(mLineRight - length, mTlineBottomY + 1);
                } else if (x - length / 2 < mLineLeft) {
                    frame.offsetTo(mLineLeft, mTlineBottomY + 1);
                }
                mPaint.setColor(mRuleBgColor);
                canvas.drawRect(frame, mPaint);

                String yearInfo = PbSTD.getDateSringyyyymmdd(mTrendData.get(m_iIndex).date);
                String date = yearInfo;
                if (yearInfo.length() >= 4){
                    date = yearInfo.substring(yearInfo.length() - 4, yearInfo.length());
                }
                String time = PbSTD.getTimeSringhhmm(mTrendData.get(m_iIndex).time);
                string = date + " " + time;
                mPaint.setColor(mRuleTextColor);
                PbViewTools.DrawText(canvas, string, (int) frame.left, (int) frame.right, (int) frame.top, (int) frame.bottom, mPaint);
            }
        }
    }

    public void drawTrendLine(Canvas canvas) {
        // Draws the x-axis labels, the price line and fill, the optional comparison line, the
        // grid, the average line and finally the price and percentage labels; an early return
        // skips every later step, including those labels.
        if (mStockRecord == null) {
            PbLog.e(TAG, "mOptionData == null");
            return;
        }

        // One day's width in minutes.
        int wu = mMinuteCount;

        // The paint state set in this block is used by the date labels.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsFiveTrend) {
            int countFive = mTrendDataFiveList.size();
            for (int j = 0; j < countFive; j++) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(j);

                mPaint.setTextSize(mFontSize);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                mPaint.setStrokeWidth(1.0f);
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (arrayTrend != null && arrayTrend.size() > 0) {
                    // Each day is labelled with its last record's date minus the first four
                    // characters, at the left of its slot; list index j lands in slot 4 - j, so
                    // index 0 is the rightmost day.
                    int date = arrayTrend.get(arrayTrend.size() - 1).date;
                    String time = PbSTD.IntToString(date);
                    if (time.length() > 4) {
                        time = time.substring(4);
                    }
                    float textWidth = mPaint.measureText(time);
                    float offX = 2;
                    float startX = mLineLeft + (float) (wu * mXScales) * (4 - j) + offX;

                    PbViewTools.DrawText(canvas, time, (int) startX, (int) (startX + textWidth), mTlineBottomY, 0,
                            mPaint);
                } else {
                    // An empty day takes its label from mTrendDateFive instead.
                    if (arrayTrend != null && mTrendDateFive != null && j < mTrendDateFive.size() - 1) {
                        int date = mTrendDateFive.get(j);
                        String time = PbSTD.IntToString(date);
                        if (time.length() > 4) {
                            time = time.substring(4);
                        }
                        float textWidth = mPaint.measureText(time);
                        float offX = 2;
                        float startX = mLineLeft + (float) (wu * mXScales) * (4 - j) + offX;

                        PbViewTools.DrawText(canvas, time, (int) startX, (int) (startX + textWidth), mTlineBottomY, 0,
                                mPaint);
                    }
                }
            }
        } else if (!mIsForTrade && mIsDrawByDays) {
            int countFive = mTrendDataFiveList.size();
            int offsetX = 2; //文字与分时图的边缘间隔
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            mPaint.setTextSize(mFontSize);
            mPaint.setStrokeWidth(1.0f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Date labels only when there is more than one day; a single day gets the session time
            // axis instead.
            for (int j = 0; j < countFive && countFive > 1; j++) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(j);
                if (arrayTrend != null && arrayTrend.size() > 0) {
                    int date = arrayTrend.get(arrayTrend.size() - 1).date;
                    String time = PbSTD.IntToString(date);
                    if (time.length() > 4) {
                        time = time.substring(4);
                    }
                    float textWidth = mPaint.measureText(time);
                    // Slot getDayCount() - 1 - j: with three days, index 0 is the third slot.
                    float startX = mLineLeft + (float) (wu * mXScales) * (getDayCount() - 1 - j) + offsetX;
                    PbViewTools.DrawText(canvas, time, (int) startX, (int) (startX + textWidth), mTlineBottomY, 0, mPaint);
                } else {
                    if (arrayTrend != null && mTrendDateFive != null && j < mTrendDateFive.size() - 1) {
                        int date = mTrendDateFive.get(j);
                        String time = PbSTD.IntToString(date);
                        if (time.length() > 4) {
                            time = time.substring(4);
                        }
                        float textWidth = mPaint.measureText(time);
                        float startX = mLineLeft + (float) (wu * mXScales) * (getDayCount() - 1 - j) + offsetX;
                        PbViewTools.DrawText(canvas, time, (int) startX, (int) (startX + textWidth), mTlineBottomY, 0, mPaint);
                    }
                }
            }
            if (countFive == 1) {
                if (mMinuteCount >= 1) {
                    drawTimeAxis(canvas);
                }
            }
        } else {
            if (mMinuteCount > 1) {
                drawTimeAxis(canvas);
            }
        }

        // Refreshed here because drawVolume and drawCCL, which run later in updateTrend, read it.
        mDataNum = mTrendData.size();
        if (mDataNum <= 0) {
            PbLog.e(TAG, "mDataNum <= 0");
            return;
        }

        double x = 0;
        double y = 0;
        int item = 0;
        int actualNowPrice = 0;
        //持仓浮动盈亏中间位置，当画线评分在中线左侧的时候，引线在右侧。反之在左侧
        double middleX = mLineLeft + (mLineRight - mLineLeft) / 2.0;
        // Middle of the line area, used to pick the label side.
        bHoldLineShowOnRight = true;
        if (mIsFiveTrend) {
            int trendCount = mTrendDataFiveList.size();
            if (trendCount > 0) {
                // Five-day start: one day width is skipped for each of the five slots without
                // data.
                x = mLineLeft + mXScales * mMinuteCount * (5 - trendCount);//校正值

                int upDataNum = mTrendDataFive.size();

                Path upLinePath = new Path();
                Path upAreaPath = new Path();

                // Prices are placed relative to mBasePrice on the mid line.
                int nLastPrice = mBasePrice;

                for (int i = 0; i < upDataNum; i++) {
                    PbTrendRecord record = mTrendDataFive.get(i);
                    if (record == null) {
                        continue;
                    }
                    item = record.now;
                    // A zero price drops to the bottom of the price area, which is where empty
                    // padded minutes appear.
                    if (item == 0) {
                        y = mTlineBottomY;
                    } else {
                        y = mTlineMidY - (item - nLastPrice) * mYScales;
                    }

                    if (i == 0) {
                        upLinePath.moveTo((float) x, (float) y);
                        // The fill path starts on the bottom edge, so closing it to the bottom at
                        // the end encloses the area under the line.
                        upAreaPath.moveTo((float) x, mTlineBottomY);
                    } else {
                        x += mXScales;
                        upLinePath.lineTo((float) x, (float) y);
                        upAreaPath.lineTo((float) x, (float) y);
                    }

                    // Once any point reaches the middle, label boxes switch to the left edge.
                    if (x >= middleX) {
                        bHoldLineShowOnRight = false;
                    }
                }

                // Closes the fill straight down from the last point.
                upAreaPath.lineTo((float) x, mTlineBottomY);

                //主图分时线 1
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Paint.Style.STROKE);

                mLinePaint.setStrokeWidth(2.5f);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                canvas.drawPath(upLinePath, mLinePaint);

                //填充
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setStrokeWidth(2.5f);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                canvas.drawPath(upAreaPath, mLinePaint);
            }
        } else if (!mIsForTrade && mIsDrawByDays) {
            int trendCount = mTrendDataFiveList.size();
            if (trendCount > 0) {
                int upDataNum = mTrendDataFive.size();
                x = mLineLeft + mXScales * mMinuteCount * (getDayCount() - trendCount);//校正值
                Path upLinePath = new Path();
                Path upAreaPath = new Path();
                int nLastPrice = mBasePrice;
                int itemUpdate = 0;
                for (int i = 0; i < upDataNum; i++) {
                    PbTrendRecord record = mTrendDataFive.get(i);
                    if (record == null) {
                        continue;
                    }
                    item = record.now;
                    if (item == 0) {
                        y = mTlineBottomY;
                    } else {
                        y = mTlineMidY - (item - nLastPrice) * mYScales;
                    }
                    if (i == 0) {
                        upLinePath.moveTo((float) x, (float) y);
                        upAreaPath.moveTo((float) x, mTlineBottomY);
                    } else {
                        // A date change lifts the line pen without advancing x, so the new day's
                        // first point shares the previous day's last x; the fill path is not
                        // split.
                        if (record.date != itemUpdate) {
                            upLinePath.moveTo((float) x, (float) y);
                        } else {
                            x += mXScales;
                            upLinePath.lineTo((float) x, (float) y);
                            upAreaPath.lineTo((float) x, (float) y);
                        }
                    }
                    itemUpdate = record.date;
                    if (x >= middleX) {
                        bHoldLineShowOnRight = false;
                    }
                }
                upAreaPath.lineTo((float) x, mTlineBottomY);

                //填充
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

                mLinePaint.setStrokeWidth(3.8f);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                canvas.drawPath(upAreaPath, mLinePaint);

                //主图分时线 2
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Paint.Style.STROKE);

                mLinePaint.setStrokeWidth(3.8f);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                canvas.drawPath(upLinePath, mLinePaint);
            }
        } else {
            x = mLineLeft;
            Path upLinePath = new Path();
            Path upAreaPath = new Path();

            int nLastPrice = mBasePrice;

            // Starting from mBasePrice, a zero price holds the last nonzero one, so gaps draw flat
            // instead of dropping to the bottom.
            item = nLastPrice;

            for (int i = 0; i < mDataNum; i++) {
                PbTrendRecord record = mTrendData.get(i);
                if (record == null) {
                    continue;
                }

                actualNowPrice = record.now;
                if (actualNowPrice != 0) item = actualNowPrice;

                y = mTlineMidY - (item - nLastPrice) * mYScales;

                if (i == 0) {
                    upLinePath.moveTo((float) x, (float) y);
                    upAreaPath.moveTo((float) x, mTlineBottomY);
                } else {
                    x += mXScales;
                    upLinePath.lineTo((float) x, (float) y);
                    upAreaPath.lineTo((float) x, (float) y);
                }

                if (x >= middleX) {
                    bHoldLineShowOnRight = false;
                }
            }

            upAreaPath.lineTo((float) x, mTlineBottomY);
            //主图分时线 3
            mLinePaint.setAntiAlias(true);
            mLinePaint.setPathEffect(null);
            mLinePaint.setStyle(Paint.Style.STROKE);

            mLinePaint.setStrokeWidth(2.5f);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
            canvas.drawPath(upLinePath, mLinePaint);

            //填充
            mLinePaint.setAntiAlias(true);
            mLinePaint.setPathEffect(null);
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setStrokeWidth(2.5f);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
            canvas.drawPath(upAreaPath, mLinePaint);
        }

        // Draws the comparison instrument on its own y scale, walking day lists from the last
        // index to 0 and continuing x across days.
        if (mDrawStockTrend && mCompareStockRecord != null && mCompareStockRecord.HQRecord != null
                && mStockTrendDataFiveList.size() > 0) {
            // An empty first list is only logged; drawing continues.
            mStockDataNum = mStockTrendDataFiveList.get(0).size();
            if (mStockDataNum <= 0) {
                PbLog.e(TAG, "mStockDataNum <= 0");
            }

            if (mCompareStockRecord == null) {
                return;
            }

            mLinePaint.setAntiAlias(true);
            mLinePaint.setPathEffect(null);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            x = mLineLeft;
            Path pathStock = new Path();
            int nStockLastClose = mCompareStockRecord.HQRecord.getnLastClose();
            int dataFiveIndex = mStockTrendDataFiveList.size();
            item = nStockLastClose;
            for (int j = dataFiveIndex - 1; j >= 0; j--) {
                ArrayList<PbTrendRecord> trendRecordArray = mStockTrendDataFiveList.get(j);
                for (int i = 0; i < trendRecordArray.size(); i++) {
                    PbTrendRecord record = trendRecordArray.get(i);
                    if (record == null) {
                        continue;
                    }

                    actualNowPrice = record.now;
                    if (actualNowPrice != 0) item = actualNowPrice;

                    y = mTlineMidY - (item - nStockLastClose) * mYScales_Stock;
                    // Each day starts a new subpath; the path is drawn after each day with all
                    // days so far.
                    if (i == 0) {
                        pathStock.moveTo((float) x, (float) y);
                    } else {
                        x += mXScales;
                        pathStock.lineTo((float) x, (float) y);
                    }
                }
                canvas.drawPath(pathStock, mLinePaint);
            }
        }

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_24"));
        mPaint.setStrokeWidth(0.8f);
        mPaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // Dash pattern of 5 px on and 5 px off for the grid lines.
        float intervals[] = new float[]{5, 5, 5, 5};
        //虚线
        path.moveTo(mLineLeft, mTlineMidY);
        path.lineTo(mLineRight, mTlineMidY);
        DashPathEffect dashEffect = new DashPathEffect(intervals, 1);
        mPaint.setPathEffect(dashEffect);
        canvas.drawPath(path, mPaint);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));

        // Half the signed distance puts this line midway between the mid line and the bottom: (194
        // - 381) / 2 = -93 gives y 288; the upper line uses (5 - 194) / 2 = -94 and falls at y
        // 100.
        int offsetY = (mTlineMidY - mTlineBottomY) / 2;
        path.moveTo(mLineLeft, mTlineBottomY + offsetY);
        path.lineTo(mLineRight, mTlineBottomY + offsetY);
        canvas.drawPath(path, mPaint);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));

        offsetY = (mTlineTopY - mTlineMidY) / 2;
        path.moveTo(mLineLeft, mTlineMidY + offsetY);
        path.lineTo(mLineRight, mTlineMidY + offsetY);
        canvas.drawPath(path, mPaint);


        if (mIsFiveTrend) {
            int offsetX = 0;
            // Four dividers at the ends of the first four day slots, through both areas.
            for (int i = 1; i < 5; i++) {
                offsetX += (int) (wu * mXScales);
                path.moveTo((float) (mLineLeft + offsetX), mTlineTopY);
                path.lineTo((float) (mLineLeft + offsetX), mTlineBottomY);
                canvas.drawPath(path, mPaint);

                path.moveTo((float) (mLineLeft + offsetX), mTechTopY);
                path.lineTo((float) (mLineLeft + offsetX), mTechBottomY);
                canvas.drawPath(path, mPaint);
            }

            int trendCount = mTrendDataFiveList.size();
            if (trendCount > 0) {
                int upDataNum = mTrendDataFive.size();

                // No positive average anywhere means no average line, and the method returns here
                // before the axis labels.
                boolean isEnable = false;
                for (int i = 0; i < upDataNum; i++) {
                    if (mTrendDataFive.get(i).average > 0) {
                        isEnable = true;
                        break;
                    }
                }

                if (isEnable == false) {
                    return;
                }

                //均线
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Paint.Style.STROKE);

                mLinePaint.setStrokeWidth(2);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
                // Same start offset as the five-day price line.
                x = mLineLeft + mXScales * mMinuteCount * (5 - trendCount);//校正值

                Path pathBj = new Path();

                int nLastPrice = mBasePrice;

                for (int i = 0; i < upDataNum; i++) {
                    PbTrendRecord record = mTrendDataFive.get(i);
                    if (record == null) {
                        continue;
                    }

                    actualNowPrice = record.average;
                    // A zero average drops to the bottom of the price area.
                    if (actualNowPrice == 0) {
                        y = mTlineBottomY;
                    } else {
                        y = mTlineMidY - (actualNowPrice - nLastPrice) * mYScales;
                    }

                    if (i == 0) {
                        pathBj.moveTo((float) x, (float) y);
                    } else {
                        x += mXScales;
                        pathBj.lineTo((float) x, (float) y);
                    }
                }
                canvas.drawPath(pathBj, mLinePaint);
            }

        } else if (mIsForTrade || !mIsDrawByDays) {
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            // A record with no sessions is treated as having one.
            byte fields = mStockRecord.TradeFields > 0 ? mStockRecord.TradeFields : 1;

            int offsetX = 0;
            // Dividers at the end of every session but the last, at the summed minutes of the
            // sessions before it.
            for (int i = 1; i < fields; i++) {
                offsetX += (int) (PbSTD.getMinutes(mStockRecord.Start[i - 1], mStockRecord.End[i - 1]) * mXScales);
                path.moveTo((float) (mLineLeft + offsetX), mTlineTopY);
                path.lineTo((float) (mLineLeft + offsetX), mTlineBottomY);
                canvas.drawPath(path, mPaint);

                path.moveTo((float) (mLineLeft + offsetX), mTechTopY);
                path.lineTo((float) (mLineLeft + offsetX), mTechBottomY);
                canvas.drawPath(path, mPaint);
            }

            // A single session gets two extra dividers at a third of its length rounded down to a
            // multiple of 30 minutes: 240 minutes give 80, reduced to 60, so lines at 60 and 120
            // minutes.
            if (fields == 1) {
                int minuteStep = PbSTD.getMinutes(mStockRecord.Start[0], mStockRecord.End[0]);
                minuteStep = minuteStep / 3;
                int mod = minuteStep % 30;
                if (mod != 0) {
                    minuteStep -= mod;
                }
                mMinStep = minuteStep;

                offsetX = 0;
                for (int i = 0; i < 2; i++) {
                    offsetX += (int) (minuteStep * mXScales);
                    path.moveTo((float) (mLineLeft + offsetX), mTlineTopY);
                    path.lineTo((float) (mLineLeft + offsetX), mTlineBottomY);
                    canvas.drawPath(path, mPaint);

                    path.moveTo((float) (mLineLeft + offsetX), mTechTopY);
                    path.lineTo((float) (mLineLeft + offsetX), mTechBottomY);
                    canvas.drawPath(path, mPaint);
                }
            }

            mDataNum = mTrendData.size();
            if (mDataNum <= 0) {
                return;
            }
            boolean isEnable = false;
            // Looks for a positive average among all records but the last.
            for (int i = 0; i < mDataNum - 1; i++) {
                if (mTrendData.get(i).average > 0) {
                    isEnable = true;
                    break;
                }
            }

            if (isEnable == false) {
                return;
            }
            //均线
            mLinePaint.setAntiAlias(true);
            mLinePaint.setPathEffect(null);
            mLinePaint.setStyle(Paint.Style.STROKE);

            mLinePaint.setStrokeWidth(2);
            mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
            x = mLineLeft;
            Path pathBj = new Path();
            int nLastPrice = mBasePrice;
            item = nLastPrice;
            for (int i = 0; i < mDataNum; i++) {
                PbTrendRecord record = mTrendData.get(i);
                if (record == null)
                    continue;

                // A zero average holds the previous value, starting from mBasePrice, like the
                // single-day price line.
                actualNowPrice = record.average;
                if (actualNowPrice != 0) item = actualNowPrice;

                y = mTlineMidY - (item - nLastPrice) * mYScales;
                if (i == 0) {
                    pathBj.moveTo((float) x, (float) y);
                } else {
                    x += mXScales;
                    pathBj.lineTo((float) x, (float) y);
                }
            }
            canvas.drawPath(pathBj, mLinePaint);
        } else {
            //分隔竖线
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            int dayCount = getDayCount();
            // With one day, dividers follow the sessions; with several, a divider is drawn at the
            // end of every day slot, including the last.
            if (dayCount == 1) {
                byte fields = mStockRecord.TradeFields > 0 ? mStockRecord.TradeFields : 1;

                int offsetX = 0;
                for (int i = 1; i < fields; i++) {
                    offsetX += (int) (PbSTD.getMinutes(mStockRecord.Start[i - 1], mStockRecord.End[i - 1]) * mXScales);
                    path.moveTo((float) (mLineLeft + offsetX), mTlineTopY);
                    path.lineTo((float) (mLineLeft + offsetX), mTlineBottomY);
                    canvas.drawPath(path, mPaint);

                    path.moveTo((float) (mLineLeft + offsetX), mTechTopY);
                    path.lineTo((float) (mLineLeft + offsetX), mTechBottomY);
                    canvas.drawPath(path, mPaint);
                }
            } else {
                int parentCount = getDayCount();
                int offsetX = 0;
                for (int i = 0; i < getDayCount(); i++) {
                    offsetX += (int) (mMinuteCount * mXScales);
                    path.moveTo((float) (mLineLeft + offsetX), mTlineTopY);
                    path.lineTo((float) (mLineLeft + offsetX), mTlineBottomY);
                    canvas.drawPath(path, mPaint);

                    path.moveTo((float) (mLineLeft + offsetX), mTechTopY);
                    path.lineTo((float) (mLineLeft + offsetX), mTechBottomY);
                    canvas.drawPath(path, mPaint);
                }
            }


            int trendCount = mTrendDataFiveList.size();
            if (trendCount > 0) {
                int upDataNum = mTrendDataFive.size();
                boolean isEnable = false;
                for (int i = 0; i < upDataNum; i++) {
                    if (mTrendDataFive.get(i).average > 0) {
                        isEnable = true;
                        break;
                    }
                }
                if (isEnable == false) {
                    return;
                }
                //均线
                mLinePaint.setAntiAlias(true);
                mLinePaint.setPathEffect(null);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
                x = mLineLeft + mXScales * mMinuteCount * (getDayCount() - trendCount);//校正值
                Path pathBj = new Path();
                int nLastPrice = mBasePrice;
                int itemUpdate = 0;
                for (int i = 0; i < upDataNum; i++) {
                    PbTrendRecord record = mTrendDataFive.get(i);
                    if (record == null) {
                        continue;
                    }
                    actualNowPrice = record.average;
                    if (actualNowPrice == 0) {
                        y = mTlineBottomY;
                    } else {
                        y = mTlineMidY - (actualNowPrice - nLastPrice) * mYScales;
                    }
                    if (i == 0) {
                        pathBj.moveTo((float) x, (float) y);
                    } else {
                        // Days are not joined, and x does not advance at a date change, as with
                        // the by-days price line.
                        if (itemUpdate != record.date) {
                            pathBj.moveTo((float) x, (float) y);
                        } else {
                            x += mXScales;
                            pathBj.lineTo((float) x, (float) y);
                        }
                    }
                    itemUpdate = record.date;
                }
                canvas.drawPath(pathBj, mLinePaint);
            }
        }

        mPaint.setTextSize(mFontSize);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setPathEffect(null);
        mPaint.setShader(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStrokeWidth(0.5f);
        // Left-side price labels: the base price on the mid line, then one and two steps above and
        // below it.
        int y1 = mTlineMidY;

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
        int x1 = mLineLeft + 2;

        int price = mBasePrice, numDecimal = 1;
        PbViewTools.DrawPrice_ZQ(canvas, x1, y1, price, numDecimal, mBasePrice, mStockRecord.PriceDecimal, mStockRecord.PriceRate, mPaint, false);

        y1 -= mLineSpace;

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
        PbViewTools.DrawPrice_ZQ(canvas, x1, y1, mBasePrice + mPriceOffset, numDecimal, mBasePrice, mStockRecord.PriceDecimal,
                mStockRecord.PriceRate, mPaint, false);

        y1 -= mLineSpace;
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
        PbViewTools.DrawPrice_ZQ(canvas, x1, y1, mBasePrice + mPriceOffset * 2, numDecimal, mBasePrice,
                mStockRecord.PriceDecimal, mStockRecord.PriceRate, mPaint, false);

        y1 = (int) (mTlineMidY + mLineSpace);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
        PbViewTools.DrawPrice_ZQ(canvas, x1, y1, mBasePrice - mPriceOffset, numDecimal, mBasePrice,
                mStockRecord.PriceDecimal, mStockRecord.PriceRate, mPaint, false);

        // The lowest label is lifted by one font height so it stays inside the area: mid 194, gap
        // 94 and font 24 give 194 + 94 - 24 + 94 = 358.
        y1 = (int) (mTlineMidY + (int) mLineSpace - mFontHeight + mLineSpace);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
        PbViewTools.DrawPrice_ZQ(canvas, x1, y1, mBasePrice - mPriceOffset * 2, numDecimal, mBasePrice,
                mStockRecord.PriceDecimal, mStockRecord.PriceRate, mPaint, false);

        mPaint.setTextSize(mFontSize);

        y1 = mTlineMidY;
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
        // Right-side percentage labels at the same heights, for offsets 0, plus or minus
        // mPriceOffset and plus or minus twice it, relative to mBasePrice.
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y1, 0, 1, mBasePrice, true, true, mPaint, false);

        y1 -= mLineSpace;
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y1, mPriceOffset, 1, mBasePrice, true, true, mPaint, false);

        y1 -= mLineSpace;
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y1, mPriceOffset * 2, 1, mBasePrice, true, true, mPaint, false);

        // The lowest percentage label gets the same one-font lift as the lowest price label.
        y1 = (int) (mTlineMidY - mFontHeight + (int) mLineSpace + mLineSpace);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y1, -mPriceOffset * 2, 1, mBasePrice, true, true, mPaint, false);

        y1 = (int) (mTlineMidY + mLineSpace);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y1, -mPriceOffset, 1, mBasePrice, true, true, mPaint, false);
    }

    public void drawVolume(Canvas canvas) {
        // Returns early when mDataNum is 0, even in five-day mode; bars are scaled to the largest
        // volume among the records the current mode draws.
        if (mDataNum <= 0 || mStockRecord == null) {
            PbLog.e(TAG, "mDataNum <= 0");
            return;
        }

        long max_volume = 0;//最大成交量
        if (mIsFiveTrend) {
            int countFive = mTrendDataFiveList.size();
            for (int k = 0; k < countFive; k++) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(k);
                if (arrayTrend == null) {
                    continue;
                }
                for (int i = 0; i < arrayTrend.size(); i++) {
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item == null) {
                        continue;
                    }
                    max_volume = (long) Math.max(item.volume, max_volume);
                }
            }
        } else if (!mIsForTrade && mIsDrawByDays) {
            int countFive = mTrendDataFiveList.size();
            for (int k = 0; k < countFive; k++) {
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(k);
                if (arrayTrend == null) {
                    continue;
                }
                for (int i = 0; i < arrayTrend.size(); i++) {
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item == null) {
                        continue;
                    }
                    max_volume = (long) Math.max(item.volume, max_volume);
                }
            }
        } else {
            for (int i = 0; i < mDataNum; i++) {
                PbTrendRecord item = mTrendData.get(i);
                if (item == null) {
                    continue;
                }
                max_volume = (long) Math.max(item.volume, max_volume);
            }
        }
        double yScales = 0;
        if (max_volume > 0) {
            // Leaves two pixels under the tallest bar: a 200 px area and a largest volume of 5000
            // give 198 / 5000 px per unit.
            yScales = (double) (mTechBottomY - 2 - mTechTopY) / (double) max_volume;
        }

        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setPathEffect(null);
        // Bar width is half a minute step so neighbouring bars do not touch.
        mLinePaint.setStrokeWidth((float) (mXScales / 2.0));

        int upColor;
        int sameColor;
        int downColor;
        float y = 0;
        double x = 0;
        if (mIsFiveTrend) {
            int countFive = mTrendDataFiveList.size();
            for (int k = 0; k < countFive; k++) {
                // Day k's bars start in slot 4 - k, one pixel in, matching the price line's day
                // slots.
                x = mLineLeft + mXScales * mMinuteCount * (4 - k) + 1;
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(k);
                if (arrayTrend == null) {
                    continue;
                }

                for (int i = 0; i < arrayTrend.size(); i++) {
                    // The first bar of a day is coloured by its price against the open price,
                    // later bars by price against the previous minute.
                    if (i == 0) {
                        if (arrayTrend.get(0).now > mStockRecord.HQRecord.nOpenPrice) {
                            upColor = PbThemeManager.getInstance().getColorById("c_5_1");
                            mLinePaint.setColor(upColor);
                        } else if (arrayTrend.get(0).now < mStockRecord.HQRecord.nOpenPrice) {
                            downColor = PbThemeManager.getInstance().getColorById("c_5_2");
                            mLinePaint.setColor(downColor);
                        } else {
                            sameColor = PbThemeManager.getInstance().getColorById("c_5_3");
                            mLinePaint.setColor(sameColor);
                        }

                    } else {
                        if (arrayTrend.get(i).now > arrayTrend.get(i - 1).now) {
                            upColor = PbThemeManager.getInstance().getColorById("c_5_1");
                            mLinePaint.setColor(upColor);
                        } else if (arrayTrend.get(i).now < arrayTrend.get(i - 1).now) {
                            downColor = PbThemeManager.getInstance().getColorById("c_5_2");
                            mLinePaint.setColor(downColor);
                        } else {
                            sameColor = PbThemeManager.getInstance().getColorById("c_5_3");
                            mLinePaint.setColor(sameColor);
                        }
                    }
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item == null) {
                        continue;
                    }
                    // Bars hang from one pixel above the area bottom and are clamped to the area
                    // top.
                    y = (float) (mTechBottomY - 1 - item.volume * yScales);
                    if (y < mTechTopY) {
                        y = mTechTopY;
                    }

                    if (y >= mTechTopY && y < mTechBottomY) {
                        canvas.drawLine((float) x, y, (float) x, (float) (mTechBottomY - 1), mLinePaint);
                    }
                    x += mXScales;
                }
            }

        } else if (!mIsForTrade && mIsDrawByDays) {
            int countFive = mTrendDataFiveList.size();
            for (int k = 0; k < countFive; k++) {
                // Day k starts in slot getDayCount() - 1 - k.
                x = mLineLeft + mXScales * mMinuteCount * (getDayCount() - 1 - k) + 1;
                ArrayList<PbTrendRecord> arrayTrend = mTrendDataFiveList.get(k);
                if (arrayTrend == null) {
                    continue;
                }

                for (int i = 0; i < arrayTrend.size(); i++) {
                    if (i == 0) {
                        if (arrayTrend.get(0).now > mStockRecord.HQRecord.nOpenPrice) {
                            upColor = PbThemeManager.getInstance().getColorById("c_5_1");
                            mLinePaint.setColor(upColor);
                        } else if (arrayTrend.get(0).now < mStockRecord.HQRecord.nOpenPrice) {
                            downColor = PbThemeManager.getInstance().getColorById("c_5_2");
                            mLinePaint.setColor(downColor);
                        } else {
                            sameColor = PbThemeManager.getInstance().getColorById("c_5_3");
                            mLinePaint.setColor(sameColor);
                        }

                    } else {
                        if (arrayTrend.get(i).now > arrayTrend.get(i - 1).now) {
                            upColor = PbThemeManager.getInstance().getColorById("c_5_1");
                            mLinePaint.setColor(upColor);
                        } else if (arrayTrend.get(i).now < arrayTrend.get(i - 1).now) {
                            downColor = PbThemeManager.getInstance().getColorById("c_5_2");
                            mLinePaint.setColor(downColor);
                        } else {
                            sameColor = PbThemeManager.getInstance().getColorById("c_5_3");
                            mLinePaint.setColor(sameColor);
                        }
                    }
                    PbTrendRecord item = arrayTrend.get(i);
                    if (item == null) {
                        continue;
                    }
                    // In by-days mode bars stop two pixels above the bottom and y gets 0.5 added
                    // before truncation.
                    y = (float) (mTechBottomY - 2 - item.volume * yScales + 0.5);
                    if (y < mTechTopY) {
                        y = mTechTopY;
                    }

                    if (y >= mTechTopY && y < mTechBottomY) {
                        canvas.drawLine((float) x, y, (float) x, (float) (mTechBottomY - 2), mLinePaint);
                    }
                    x += mXScales;
                }
            }

        } else {
            // Single-day bars start one pixel inside the left edge.
            x = mLineLeft + 1;
            for (int i = 0; i < mDataNum; i++) {
                // Set the color
                if (i == 0) {
                    if (mTrendData.get(0).now > mStockRecord.HQRecord.nOpenPrice) {
                        upColor = PbThemeManager.getInstance().getColorById("c_5_1");
                        mLinePaint.setColor(upColor);
                    } else if (mTrendData.get(0).now < mStockRecord.HQRecord.nOpenPrice) {
                        downColor = PbThemeManager.getInstance().getColorById("c_5_2");
                        mLinePaint.setColor(downColor);
                    } else {
                        sameColor = PbThemeManager.getInstance().getColorById("c_5_3");
                        mLinePaint.setColor(sameColor);
                    }

                } else {
                    if (mTrendData.get(i).now > mTrendData.get(i - 1).now) {
                        upColor = PbThemeManager.getInstance().getColorById("c_5_1");
                        mLinePaint.setColor(upColor);
                    } else if (mTrendData.get(i).now < mTrendData.get(i - 1).now) {
                        downColor = PbThemeManager.getInstance().getColorById("c_5_2");
                        mLinePaint.setColor(downColor);
                    } else {
                        sameColor = PbThemeManager.getInstance().getColorById("c_5_3");
                        mLinePaint.setColor(sameColor);
                    }
                }
                PbTrendRecord item = mTrendData.get(i);
                if (item == null) {
                    continue;
                }
                y = (float) (mTechBottomY - 1 - item.volume * yScales);
                if (y < mTechTopY) {
                    y = mTechTopY;
                }

                if (y >= mTechTopY && y < mTechBottomY) {
                    canvas.drawLine((float) x, y, (float) x, (float) (mTechBottomY - 1), mLinePaint);
                }
                x += mXScales;
            }
        }

        // Resets the shared paint for the volume label after the bars.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(null);
        mPaint.setShader(null);
        mPaint.setStrokeWidth(0.5f);
        // vol
        int x1, y1;

        // Writes the largest volume at the top left of the area, formatted with the instrument's
        // market and volume unit.
        String volStr = PbViewTools.getStringByVolume(max_volume, mStockRecord.MarketID,
                mStockRecord.VolUnit, 6, false, false);
        x1 = mLineLeft + 2;
        y1 = mTechTopY;

        int iBackDif = (int) mPaint.measureText(volStr);
        PbViewTools.DrawText(canvas, volStr, x1, x1 + iBackDif + 2, y1, 0, mPaint);
    }

    public final void drawTimeAxis(Canvas canvas) {
        // 绘制时间坐标轴
        mPaint.setTextSize(mFontSize);
        // Labels each session's start and end time just below the price area, with "/" after every
        // end time but the last.
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPaint.setStrokeWidth(1);
        mPaint.setTextAlign(Paint.Align.CENTER);

        float x = mLineLeft;
        // A record with no sessions draws no labels here.
        byte fields = mStockRecord.TradeFields;

        for (int j = 0; j < fields; j++) {
            String date = PbSTD.getTimeSringhhmm(mStockRecord.Start[j]);
            int minCount = PbSTD.getMinutes(mStockRecord.Start[j], mStockRecord.End[j]);
            float textWidth = mPaint.measureText(date);
            if (j == 0) {
                // For later sessions, adding a slash width and this label's width to the previous
                // end label's position brings x back to about the session boundary, since that end
                // label's width included its slash.
                x = x + mPaint.measureText("/");
            } else {
                x = x + (mPaint.measureText("/") + textWidth);
            }
            PbViewTools.DrawText(canvas, date, (int) x, (int) (x + textWidth), mTlineBottomY, 0, mPaint);
            PbLog.e("trend date0: " + date);
            date = PbSTD.getTimeSringhhmm(mStockRecord.End[j]);
            if (j != fields - 1) {
                date += "/";
            }
            textWidth = mPaint.measureText(date);
            // Moves x so the end label's right edge falls one pixel before the session's end
            // position.
            x = x + (float) (minCount * mXScales) - textWidth - 1;

            // With more than two sessions only the final end time is drawn; with one or two, every
            // end time is.
            if (fields > 2) {
                if (j == fields - 1) {
                    PbLog.e("trend date1: " + date);
                    PbViewTools.DrawText(canvas, date, (int) x, (int) (x + textWidth), mTlineBottomY, 0,
                            mPaint);
                }
            } else {
                PbLog.e("trend date2: " + date);
                PbViewTools.DrawText(canvas, date, (int) x, (int) (x + textWidth), mTlineBottomY, 0, mPaint);
            }
        }

        // For a single session, also labels the two times at one and two mMinStep steps after the
        // start, next to their dividers.
        if (fields == 1 && mMinStep > 0) {
            x = mLineLeft;
            int date;
            for (int j = 1; j <= 2; j++) {
                // getTimeWithAdd moves the session start forward by j steps of mMinStep.
                date = PbSTD.getTimeWithAdd(mStockRecord.Start[0], j * mMinStep);
                String time = PbSTD.getTimeSringhhmm(date);
                float textWidth = mPaint.measureText(time);
                // x advances one step per label, one pixel short of the divider.
                x = x + (float) (mMinStep * mXScales) - 1;

                PbViewTools.DrawText(canvas, time, (int) x, (int) (x + textWidth), mTlineBottomY, 0, mPaint);
                PbLog.e("trend date3: " + time);
            }
        }
    }

    public void updateTrend(Canvas canvas) {
        // Later steps paint over earlier ones, so the crosshair, holding and entrust lines and the
        // hint sit on top of the chart and volume bars.
        if (mStockRecord == null) {
            return;
        }

        drawBackground(canvas);
        drawTrendLine(canvas);
        drawHistoryToday(canvas);
        drawVolume(canvas);
        // The ccl line is drawn only for instruments one of these four PbDataTools checks accepts.
        if (PbDataTools.isStockQiQuan(mStockRecord.MarketID) || PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            drawCCL(canvas);
        } else if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID, mStockRecord.GroupFlag) || PbDataTools.isStockCash_QH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            drawCCL(canvas);
        }
        drawRule(canvas);
        //画持仓线
        drawHoldingLine(canvas);
        drawEntrustLine(canvas);

        drawDoubleClickTip(canvas);
    }

    /**
     * 判断分时细节是否打开
     */
    public final boolean isPopInfoShown() {
        return mPopinfoFlag;
    }

    public void setPopInfoFlag(boolean flag) {
        // Unlike invalidateWithPopInfoFlag, this does not redraw.
        mPopinfoFlag = flag;
    }

    public boolean filterRender(int delay) {
        // Accepts at most one render per delay milliseconds and updates the timestamp only when
        // accepting: with delay 300 and a last accept at 1000 ms, a call at 1200 is rejected and
        // one at 1350 accepted.
        long temp = System.currentTimeMillis() - pushInterval;
        if (temp < delay) {
            PbLog.d("PbLineTrade", "filer :" + temp);
            return false;
        } else {
            pushInterval = System.currentTimeMillis();
            return true;
        }
    }


    public boolean onTouchLine(MotionEvent event) {
        PbLog.d(TAG, "------------------onTouchLine------------------" + event.getAction());
        int x = (int) event.getX();
        // Touch y is shifted by mTouchOffsetY before comparing with the area bounds.
        int y = (int) event.getY() - mTouchOffsetY;

        // Every ACTION_UP only triggers a redraw; the method never consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (x > mLineLeft && x < mLineRight && y > mTlineTopY && y < mTlineBottomY) {
                boolean flag = !this.isPopInfoShown();
                this.invalidate();
            } else if (x > mLineLeft && x < mLineRight && y > mTechTopY && y < mTechBottomY) {
                boolean flag = !this.isPopInfoShown();
                this.invalidate();
            } else {
                this.invalidate();
            }
        }
        return false;
    }

    public int getMIndex() {
        // Index last set by updateIndexByX.
        return m_iIndex;
    }

    public int getClientHalfWidth() {
        // Half the client width in pixels.
        return (mClientRect.right - mClientRect.left) / 2;
    }

    public PbStockRecord getStockRecord() {
        return mStockRecord;
    }

    public boolean supportHoldingLine() {
        // Subclasses can return false to hide holding lines; this class always returns true.
        return true;
    }

    public boolean supportEntrustLine() {
        return true;
    }

    public final boolean isDrawLineTradeShow() {
        // Reads a display setting, true when unset.
        boolean flag = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        return flag;
    }

    public int getLineTop() {
        // Half a font height above the top of the price area.
        return mTlineTopY - mFontHeight / 2;
    }

    public int getPreMinute() {
        // Returns the current minute as an hhmm int, rounded up to the next minute once a second
        // has passed, or -1 when there is no record, no session, or the time is outside the
        // sessions or the hours handled below.
        if (mStockRecord == null || mStockRecord.HQRecord == null) {
            return -1;
        }
        // The shown format has three millisecond digits: 93005123 gives hour 9, hourMin 930, min
        // 30 and sec 5.
        int nUpdateTime = mStockRecord.HQRecord.nUpdateTime;//the current updateTime hhmmssms
        int hour = nUpdateTime / 10000000;
        int hourMin = nUpdateTime / 100000;
        int min = hourMin % 100;
        int sec = nUpdateTime / 1000 % 100;
        byte fields = mStockRecord.TradeFields;
        if (fields < 1) {
            return -1;
        }
        boolean inTradeTime = false;
        // In trading time when Start[i] <= hourMin <= End[i] holds for any session.
        for (int i = 0; i < fields; i++) {
            if (mStockRecord.Start[i] <= hourMin
                    && hourMin <= mStockRecord.End[i]) {
                inTradeTime = true;
            }
        }
        //当前不位于交易时间段内
        if (!inTradeTime) {
            return -1;
        }
        // Only hours 9 to 11 and 13 to 14 round up; hour 15 is fixed to 1500, and any other hour
        // returns -1 even inside a session.
        if (9 <= hour && hour <= 11) {
            // With sec 5, 9:30 becomes 9:31; at minute 59, 10:59:30 becomes 11:00; a time on the
            // exact second keeps its minute.
            if (1 <= sec) {
                if (min >= 59) {
                    min = 0;
                    hour = hour + 1;
                } else {
                    min = min + 1;
                }
            }
        } else if (13 <= hour && hour < 15) {
            if (1 <= sec) {
                if (min >= 59) {
                    min = 0;
                    hour = hour + 1;
                } else {
                    min = min + 1;
                }
            }
        } else if (hour == 15) {
            hour = 15;
            min = 0;
        } else {
            return -1;
        }
        //格式化hh00
        int pre = -1;
        // Rebuilds hhmm as a string: 9 and 31 give 931, 11 and 0 give 1100, 9 and 5 give 905.
        if (min == 0) {
            pre = PbSTD.StringToInt(hour + "00");
        } else if (min > 0 && min < 10) {
            pre = PbSTD.StringToInt(hour + "0" + min);
        } else {
            pre = PbSTD.StringToInt(hour + "" + min);
        }
        return pre;
    }


    public void drawDoubleClickTip(Canvas canvas) {
        // Only on the trade chart when it is not on the trend detail page.
        if (mIsForTrade) {
            if (!mFromTrendDetail) {
                // Centres a 118 x 20 dp box horizontally, 5 dp below the top of the price area.
                float left = mClientRight - mClientLeft;
                float tipWidth = PbViewTools.dip2px(mContext, 118);
                float tipHeight = PbViewTools.dip2px(mContext, 20);
                float offsetY = PbViewTools.dip2px(mContext, 5);
                left = mClientLeft + ((left - tipWidth) / 2);
                float top = mTlineTopY + offsetY;
                float right = left + tipWidth;
                float bottom = top + tipHeight;

                mPaint.setStrokeWidth(2);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_8_17"));
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mTipRect.set(left, top, right, bottom);
                canvas.drawRect(mTipRect, mPaint);

                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_14"));

                mPaint.setTextSize(PbViewTools.dip2px(mContext, 12));
                String content = "双击走势进入K线";
                // Side inset that centres the text horizontally; top and bottom are inset by 8 dp.
                int contentUnionOffset = (int) ((tipWidth - (int) mPaint.measureText(content)) / 2);
                PbViewTools.DrawText(canvas, content, (int) left + contentUnionOffset, (int) right - contentUnionOffset, (int) top + PbViewTools.dip2px(mContext, 8),
                        (int) bottom - PbViewTools.dip2px(mContext, 8), mPaint);
            }
        }
    }

}
