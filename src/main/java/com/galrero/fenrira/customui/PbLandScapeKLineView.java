/*
 * Shows a landscape candlestick chart: a horizontal LinearLayout holding the inner KLine drawing
 * view and, when the setting allows, a right-hand panel one sixth of the screen wide. The outer
 * view owns the shared state (klineRecords, selectIndex, rightOffset, cycle, crossLineY,
 * mPopinfoFlag), and KLine reads it through its overrides. Gesture entry points delegate to KLine,
 * which changes bar width, start index or rightOffset, recomputes the visible window in getShowNum
 * and invalidates. The constructor must run initData before initViews, because view sizes and
 * scaleUnit come from screenWidth. Helpers at the end merge monthly bars into quarterly or yearly
 * bars.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.notchutils.NotchUtils;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.stockdetail.common.kline.PbIndexDrawView;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLandScapeKLineView extends FrameLayout {

    public PbBaseFragment fragment;

    // 是否包含副图
    public boolean subViewShown = true;

    /**
     * Used as the left margin of the plot area in layoutRects.
     */
    public final int dimenPixel14 = (int) getResources().getDimension(R.dimen.pb_hq_pixel14);
    public final int dimenPixel14Adjusted = (int) getResources().getDimension(R.dimen.pb_hq_pixel14) - 3;

    public static final String TAG = PbLandScapeKLineView.class.getSimpleName();
    public KLine klineView;//K线图
    public LinearLayout container;
    public Pb_LandScape_Ctrl_Kline_RightPanel rightPanel;//k线右侧栏

    /**
     * Holds the live list taken from the global data arrays. It stays null until SetCycle runs, or
     * until initData runs with dataLoadOnInit set, and dataInit returns early while it is null.
     */
    public ArrayList<PbKLineRecord> klineRecords;// 数据

    public int screenWidth;
    public int screenHeight;
    public PbGlobalData globalData;
    public PbLineTradeDataInjector lineTradeInjector;
    public DisplayMetrics displayMetrics;

    public int klineTop;
    public PbStockRecord stockRecord;
    /**
     * Counts the newest bars hidden to the right of the window. getShowNum subtracts it from the
     * total to place the first visible bar, so this value, not m_iStart, decides where the window
     * ends up.
     */
    public int rightOffset;// Y轴右边预留的块数
    /**
     * Absolute index into klineRecords. It is not relative to the visible window.
     */
    public int selectIndex;// 当前选中item的位置

    public int cycle = 1;//默认日线

    // 起始显示位是否为第一根K线
    public boolean mbKLineInFirst;
    /**
     * 已显示到最早的K线,或数据不足一屏
     */
    public boolean mbKLineDataOver;
    /**
     * Set through KLine.drawFQType to one of the three constants below.
     */
    public int mFQType = KLINE_FQ_NO;

    /**
     * 不复权
     */
    public static final int KLINE_FQ_NO = 0;
    /**
     * 前复权
     */
    public static final int KLINE_FQ_QIAN = 1;
    /**
     * 后复权
     */
    public static final int KLINE_FQ_HOU = 2;

    /**
     * K线数据请求状态
     */
    public boolean mbKLineRequesting = false;
    public boolean dataLoadOnInit = true;

    public boolean crossLineFollow;
    public int crossLineY;

    public boolean mPopinfoFlag;

    /**
     * The requested subViewShown is honoured only when the landscape sub-view setting is on;
     * otherwise the right panel is never built here.
     */
    public PbLandScapeKLineView(Activity context, boolean dataLoadOnInit, boolean subViewShown) {
        super(context);

        //根据设置，是否加载副图
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {
            this.subViewShown = subViewShown;
        } else {
            this.subViewShown = false;
        }
        this.context = context;
        this.dataLoadOnInit = dataLoadOnInit;

        // Must come first: initViews sizes children from screenWidth, and the KLine constructor
        // divides it into scaleUnit.
        initData(context);
        initViews(context);
    }

    public Context context;

    public void initFragment(PbBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Always triggers a full refresh, even when the same injector is passed again.
     */
    public void setLineTradeSource(PbLineTradeDataInjector lineTradeInjector) {
        if (this.lineTradeInjector != lineTradeInjector) {
            this.lineTradeInjector = lineTradeInjector;
        }
        updateAllData(false);
    }

    public void setKLineTop(int klineTop) {
        this.klineTop = klineTop;
    }

    /**
     * Drawing view for the chart. It keeps no data of its own; getters and touch handlers read and
     * write the enclosing view's fields.
     */
    public class KLine extends PbIndexDrawView {

        public final int textColor = PbThemeManager.getInstance().getColorById("c_1_5");
        public final int ruleColor = PbThemeManager.getInstance().getColorById("c_5_19");

        /**
         * Pixels of pinch distance per one pixel of bar width change. For example, a screenWidth
         * of 2000 gives 80 in integer division.
         */
        public int scaleUnit;

        public KLine(Context context) {
            super(context, false);
            scaleUnit = screenWidth / 25 * 1;
        }

        @Override
        public float getScopeWeightUnit() {
            return 1f;
        }

        @Override
        public int getCycle() {
            return cycle;
        }

        @Override
        public int getKIndex() {
            return selectIndex;
        }

        @Override
        public boolean isPopinfoDisplay() {
            return mPopinfoFlag;
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        /**
         * 画背景
         */
        @Override
        public void drawBackground(Canvas canvas) {
            drawBackground(canvas, getScopeWeightUnit());
        }

        /**
         * Stores the adjustment type and asks the fragment to rebuild. Without a fragment, only
         * the field changes.
         */
        public void drawFQType(int fqType) {
            mFQType = fqType;
            if (fragment != null) {
                fragment.updateView();
            }
        }

        @Override
        public void drawYPrice(Canvas canvas, double nMaxValue, double nMinValue) {
            drawYPrice(canvas, nMaxValue, nMinValue, 5, 4);
        }

        @Override
        public PbStockRecord getStockRecord() {
            return stockRecord;
        }

        @Override
        public ArrayList<PbKLineRecord> getKLineRecords() {
            return klineRecords;
        }

        /**
         * Takes the bar count and, unless the pop info is showing, moves the selection to the
         * newest bar. It then clears the cached price extremes to 0 and recomputes the visible
         * window. bResetLocate does not affect the result.
         */
        public final void dataInit(boolean bResetLocate) {
            PbLog.i(TAG, "dataInit");
            if (klineRecords == null) {
                return;
            }
            mKLineNum = klineRecords.size();
            // While the pop info is shown, the user's chosen bar is kept across data refreshes.
            if (!mPopinfoFlag && mKLineNum > 0) {
                selectIndex = mKLineNum - 1;
                PbLog.d("KLineView", "dataInit--->m_iIndex = " + selectIndex + ", mKLineNum = " + mKLineNum);
            }
            mMaxPrice = 0;
            mMinPrice = 0;
            mMaxPriceWithAva = 0;
            mMinPriceWithAva = 0;

            getShowNum();
        }

        @Override
        public void drawRule(Canvas canvas) {
            // mPopinfoFlag is passed as bDrawAllRule, so the cross-line appears only while the pop
            // info is active.
            drawLandRule(canvas, mPopinfoFlag, crossLineFollow, crossLineY, selectIndex, cycle, klineRecords);
        }

        /**
         * Draws a vertical line through the selected bar in both panes. It also draws a horizontal
         * line at crossLineY with a price tag at the left edge, and a date tag in the gap between
         * the K-line pane and the indicator pane. It returns early on an empty list, an
         * out-of-range index or a hidden pop info.
         */
        public void drawLandRule(Canvas canvas, boolean bDrawAllRule, boolean crossLineFollow, int crossLineY, int ind, int nKType, ArrayList<PbKLineRecord> KLineArray) {
            if (KLineArray.size() <= 0) {
                return;
            }
            if (ind < 0 || ind >= KLineArray.size() || !bDrawAllRule) {
                return;
            }

            // Centre x of the selected bar. For example, mLineLeft 14, ind - m_iStart 3, width 9
            // and gap 1 give 14 + 2 + 30 + 4 = 50.
            int x = mLineLeft + 2 + (ind - m_iStart) * (m_iItemWidth + m_iSeparate) + (m_iItemWidth) / 2;
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(ruleColor);

            Path path = new Path();
            path.moveTo(x, mKlineTopY);
            path.lineTo(x, mKlineBottomY);
            canvas.drawPath(path, linePaint);

            path.moveTo(x, mTechTopY);
            path.lineTo(x, mTechBottomY);
            canvas.drawPath(path, linePaint);

            // Clamps the touch y into the K-line pane, so a finger in the indicator pane still
            // puts the horizontal line on a pane edge.
            if (crossLineY >= mKlineBottomY)
                crossLineY = mKlineBottomY;
            if (crossLineY <= mKlineTopY)
                crossLineY = mKlineTopY;

            if (crossLineY >= mKlineTopY && crossLineY <= mKlineBottomY) {
                path.moveTo(mLineLeft, crossLineY);
                path.lineTo(mClientRect.right, crossLineY);
                canvas.drawPath(path, linePaint);

                String sTitle;
                // 画十字线的价格标签
                mPaint.setColor(ruleColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setTextSize(mFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (!crossLineFollow) {
                    // Price units per pixel across the K line area, kept fractional so a price
                    // range smaller than the pixel height still maps to distinct prices.
                    double divh = (double) (mMaxPriceWithAva - mMinPriceWithAva) / (mKlineBottomY - mKlineTopY);
                    int curPrice;
                    // The top row is pinned to the maximum directly, so the top edge always shows
                    // the max even when the product rounds down.
                    if (crossLineY == mKlineTopY) {
                        curPrice = mMaxPriceWithAva;
                    } else {
                        // For example, min 1000, max 2000, top 20 and bottom 520 give divh 2. A
                        // crossLineY of 270 then gives 1000 + 250 * 2 = 1500.
                        curPrice = mMinPriceWithAva + (int) ((mKlineBottomY - crossLineY) * divh);
                    }
                    sTitle = PbViewTools.getStringByPrice(curPrice, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                } else {
                    // In follow mode, the tag shows the selected bar's close rather than the price
                    // under the finger.
                    sTitle = PbViewTools.getStringByPrice(KLineArray.get(ind).close, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                }

                // Adds 10 px of padding around the text for the tag box.
                int nXWidth = (int) mPaint.measureText(sTitle) + 10;
                int nXHeight = mFontH + 10;
                RectF rectYF = new RectF();
                rectYF.set(mLineLeft, crossLineY - nXHeight / 2, mLineLeft + nXWidth, crossLineY + nXHeight / 2);

                // Slides the tag box so it stays fully inside the pane when the line sits near the
                // top or bottom edge.
                if (crossLineY < mKlineTopY + (nXHeight / 2)) {
                    rectYF.offsetTo(rectYF.left, mKlineTopY);
                } else if (crossLineY > mKlineBottomY - (nXHeight / 2)) {
                    rectYF.offsetTo(rectYF.left, mKlineBottomY - nXHeight);
                }
                canvas.drawRoundRect(rectYF, 2f, 2f, mPaint);
                mPaint.setColor(textColor);
                mPaint.setTextSize(mFontSize);
                PbViewTools.DrawText(canvas, sTitle, (int) rectYF.left, (int) rectYF.right, (int) rectYF.top, (int) rectYF.bottom, mPaint);
            }

            mPaint.setColor(ruleColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float fWidth = mPaint.measureText("20100101");
            // 日、周、月、季、年线只显示日期
            if (nKType == PbHQDefine.HISTORY_TYPE_DAY || nKType == PbHQDefine.HISTORY_TYPE_WEEK || nKType == PbHQDefine.HISTORY_TYPE_MONTH || cycle == PbHQDefine.HISTORY_TYPE_SEASON || cycle == PbHQDefine.HISTORY_TYPE_YEAR) {
                fWidth = mPaint.measureText("20100101");
            } else {
                fWidth = mPaint.measureText("0101 00:00");
            }

            int nXWidth = (int) fWidth + 10;
            RectF rectF = new RectF();
            // Centres the box on x, or right-aligns it to the client edge when centring would
            // overflow. The next check then pins it inside the plot's left and right bounds.
            if (x + nXWidth / 2 < mClientRect.right) {
                rectF.set(x - nXWidth / 2, mKlineBottomY + 1, x + nXWidth / 2, mTechTopY - 1);
            } else {
                rectF.set(mClientRect.right - 1 - nXWidth, mKlineBottomY + 1, mClientRect.right - 1, mTechTopY - 1);
            }
            if (x < mLineLeft + nXWidth / 2) {
                rectF.offsetTo(mLineLeft, rectF.top);
            } else if (x > mLineRight - (nXWidth / 2)) {
                rectF.offsetTo(mLineRight - nXWidth, rectF.top);
            }

            canvas.drawRoundRect(rectF, 2f, 2f, mPaint);

            mPaint.setColor(textColor);
            mPaint.setTextSize(mFontSize);
            /**
             * 分析图年月日、时分的转换
             */
            String timeStr;
            if (nKType == PbHQDefine.HISTORY_TYPE_DAY || nKType == PbHQDefine.HISTORY_TYPE_WEEK || nKType == PbHQDefine.HISTORY_TYPE_MONTH || cycle == PbHQDefine.HISTORY_TYPE_SEASON || cycle == PbHQDefine.HISTORY_TYPE_YEAR) {
                timeStr = PbSTD.getDateSringyyyymmdd(KLineArray.get(ind).date);
            } else {
                // Intraday tags keep only the last four digits of the eight-digit date. The last
                // two digits of time are dropped before it is formatted as hours and minutes.
                String kDateStr = PbSTD.getDateSringyyyymmdd(KLineArray.get(ind).date);
                if (kDateStr.length() >= 4) {
                    kDateStr = kDateStr.substring(kDateStr.length() - 4, kDateStr.length());
                }
                timeStr = kDateStr + " " + PbSTD.getTimeSringhhmm(KLineArray.get(ind).time / 100);
            }

            PbViewTools.DrawText(canvas, timeStr, (int) rectF.left, (int) rectF.right, (int) rectF.top, (int) rectF.bottom, mPaint);
        }

        @Override
        public void onDraw(final Canvas canvas) {
            // Trade lines are drawn after the base chart so they sit on top of the bars.
            super.onDraw(canvas);
            drawTJDTradeLine(canvas, lineTradeInjector);
        }

        @Override
        public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Rects and the visible window are rebuilt only when the size actually changes.
            if (changed) {
                mClientRect.set(0, 0, right - left, bottom - top);
                PbLog.d(TAG, "onLayout--->top = " + mClientRect.top + ", bottom = " + mClientRect.bottom + ", left = " + mClientRect.left + ", right = " + mClientRect.right);
                layoutRects();

                dataInit(false);
            }
        }

        /**
         * Splits the height into panes. For example, with the setting on, top 30, mTechBottomY 630
         * and mFontH 30 give mLineSpace (600 - 60) / 6 = 90. That puts mTechTopY at 450,
         * mKlineBottomY at 390 and mKlineMiddleY at 210. With the setting off, the indicator pane
         * has zero height.
         */
        public final void layoutRects() {
            mStockPanelY = 0;

            // K线
            mLineLeft = mClientRect.left + dimenPixel14;
            mLineRight = mClientRect.right - 25 + 10;

            mKlineTopY = mStockPanelY + mFontH;

            mTechBottomY = mClientRect.bottom - 10;

            // Reads the setting directly rather than subViewShown, so the pane split follows the
            // current preference.
            if (PbContractDetailUtil.isLandscapeSubViewShow()) {
                mLineSpace = (mTechBottomY - mKlineTopY - mFontH * 2) / 6.0;
                mTechTopY = (int) (mTechBottomY - 2 * mLineSpace);
                mKlineBottomY = mTechTopY - mFontH * 2;
            } else {
                mLineSpace = (mTechBottomY - mKlineTopY - mFontH) / 4.0;
                mTechTopY = mTechBottomY;
                mKlineBottomY = mTechTopY - mFontH;
            }

            mKlineMiddleY = (int) (mKlineBottomY - 2 * mLineSpace);
        }

        /**
         * Selects the bar under the finger and shows the pop info, or hides it when x is outside
         * the plot. Clearing m_bScrolling keeps the following touch-up from being swallowed by
         * onTouchLine.
         */
        public void onLongPressLine(MotionEvent ev) {
            PbLog.d(TAG, "------------------onLongPressLine------------------" + ev.getAction());
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // The raw y is stored first; setCrossLineY replaces it with the close-price y in
            // follow mode.
            crossLineY = y;
            if (m_bScrolling) {
                m_bScrolling = false;
            }

            if (x > mLineLeft && x < mLineRight) {
                selectIndex = getCurIndexByX(x);
                setCrossLineY(y);
                ShowPopTitle();
            } else {
                DismissTitle(false);
            }

            invalidate();
        }

        /**
         * Acts only on ACTION_MOVE. It bounds x by the whole client rect, not the plot area as
         * onLongPressLine does.
         */
        public void onMoveLine(MotionEvent ev) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            crossLineY = y;
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (x > mClientRect.left && x < mClientRect.right) {

                    selectIndex = getCurIndexByX(x);
                    setCrossLineY(y);
                    ShowPopTitle();
                }
                invalidate();
            }
        }

        /**
         * distanceX is applied to m_iItemWidth_Base, which stays fixed until onZoomStop. The width
         * therefore follows total pinch distance, not each step. The cast binds to distanceX
         * before the division. For example, base 9, scaleUnit 80 and distanceX 250 give 12, while
         * -250 gives 6. The result is clamped to 3..25.
         */
        public void onScaleLine(float distanceX) {

            DismissTitle(false);
            m_bScrolling = true;

            if (distanceX > 0) {
                m_iItemWidth = m_iItemWidth_Base + (int) distanceX / scaleUnit;
                if (m_iItemWidth > 25) {
                    m_iItemWidth = 25;
                }
            } else {
                m_iItemWidth = m_iItemWidth_Base + (int) distanceX / scaleUnit;
                if (m_iItemWidth < 3) {
                    m_iItemWidth = 3;
                }

                // Compares against the screen count from before this change, because getShowNum
                // has not yet been rerun.
                if (m_iScreenNum > klineRecords.size()) {
                    mbKLineDataOver = true;
                }
            }

            getShowNum();
            invalidate();
        }

        /**
         * e1 is the gesture's starting y, and scrolls that start outside the K-line pane are
         * ignored. The view moves only by whole bars. For example, width 9 plus gap 1 and
         * distanceX -35 give 3 bars toward older data, so rightOffset grows by 3.
         */
        public void onScrollLine(float e1, float distanceX, float e2) {
            if (e1 < mKlineTopY || e1 > mKlineBottomY) {// 起始y点不在K线图范围内,不做后续事件处理
                return;
            }
            int allWidth = m_iItemWidth + m_iSeparate;
            int moveWidth = Math.abs((int) distanceX);
            if (moveWidth > allWidth) {
                if (mPopinfoFlag) {
                    DismissTitle(false);
                }

                int unitNum = moveWidth / allWidth;// 计算块数
                if (distanceX < 0) {
                    m_iStart -= unitNum;
                    addRightOffset(unitNum);
                } else {
                    // When all data fits on one screen, there is nothing newer to reveal.
                    if (m_iScreenNum > klineRecords.size()) {
                        return;
                    }
                    m_iStart += unitNum;
                    subRightOffset(unitNum);
                }

                // These clamps bound m_iStart and rightOffset. getShowNum then recomputes m_iStart
                // from rightOffset, so the clamps on rightOffset are the ones that hold.
                if (m_iStart > (mKLineNum - m_iScreenNum)) {
                    m_iStart = mKLineNum - m_iScreenNum;
                }

                if (m_iStart < 0) {
                    m_iStart = 0;
                }

                if (rightOffset > mKLineNum - m_iScreenNum) {
                    setRightOffset(mKLineNum - m_iScreenNum);
                }
                if (rightOffset < 0) {
                    setRightOffset(0);
                }
                // mbKLineDataOver marks the window as resting on the oldest bar.
                if (m_iStart == 0) {
                    mbKLineDataOver = true;
                } else {
                    mbKLineDataOver = false;
                }
                getShowNum();

                // After a scroll, the selection follows the newest visible bar.
                selectIndex = m_iStart + m_iShowNum - 1;
                invalidate();
            }
        }

        /**
         * 处理触摸事件
         */
        public void onTouchLine(MotionEvent ev) {
            PbLog.d(TAG, "------------------onTouchLine------------------" + ev.getAction());
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            // Runs before the scrolling check, so every touch-up resets the selection to the
            // newest visible bar.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                selectIndex = m_iStart + m_iShowNum - 1;
            }

            if (m_bScrolling)// 如果在滚动屏幕,抬手则不需要特殊处理
            {
                m_bScrolling = false;
                PbLog.d(TAG, "------------------onTouchLine------------------" + m_bScrolling);
                return;
            }

            if (x > mLineLeft && x < mLineRight && y > mKlineTopY && y < mKlineBottomY) {// 切换K线上方法主图
                if (mPopinfoFlag) {
                    DismissTitle(false);
                } else {
                    setNextMainType();
                }
            } else if (x > mLineLeft && x < mLineRight && y > mTechTopY && y < mTechBottomY) {// 切换K线下方法技术指标
                if (mPopinfoFlag) {
                    DismissTitle(false);
                } else {
                    // The technical indicator is cycled only when the right panel exists, so the
                    // two stay in step.
                    if (rightPanel != null) {
                        setNextTechType();
                        rightPanel.setSelection(subIndexPosition);
                    }
                }
            } else {
                DismissTitle(false);
            }
            invalidate();
        }

        /**
         * 缩放停止
         */
        public void onZoomStop() {
            m_iItemWidth_Base = m_iItemWidth;
            m_bScrolling = false;
            PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth_Base);
        }

        /**
         * Ignores zero and negative values. A later getShowNum recomputes m_iStart from
         * rightOffset.
         */
        public void setStartIndexAdd(int left) {
            if (left > 0) {
                m_iStart += left;
            }
        }

        /**
         * Computes how many bars fit and which are visible. For example, a plot 1000 px wide with
         * width 9 and gap 1 gives 998 / 10 - 1 = 98 bars. With 300 bars and rightOffset 10, the
         * start is 192 and the visible count is 98. With only 50 bars, the start is 0 and the
         * visible count is 50.
         */
        private void getShowNum() {

            mKLineNum = klineRecords.size();

            if (mKLineNum <= 0) {
                return;
            }

            m_iScreenNum = (mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate) - 1;

            // Bars too wide for the plot leave the previous window untouched.
            if (m_iScreenNum <= 0) {
                return;
            }

            m_iStart = mKLineNum - m_iScreenNum - getRightOffset();                // 分析图数据起始显示位

            if (mKLineNum >= m_iScreenNum) {
                m_iStart = mKLineNum - getRightOffset() - m_iScreenNum;
            }

            if (m_iStart < 0 || mKLineNum < m_iScreenNum) {
                m_iStart = 0;
            }

            m_iShowNum = (mKLineNum - m_iStart) - getRightOffset();
            if (m_iShowNum > m_iScreenNum) {
                m_iShowNum = m_iScreenNum;
            }

            if (m_iShowNum > mKLineNum) {
                m_iShowNum = mKLineNum;
            }

            // This catches a window running past the end, which can happen when rightOffset is
            // large.
            if (m_iStart + m_iShowNum > mKLineNum) {
                m_iStart = 0;
            }

            if (m_iStart == 0) {
                mbKLineInFirst = true;
            } else {
                mbKLineInFirst = false;
            }

            PbLog.d("istart", " is push :\n land scape. istart:" + m_iStart + " klineNum:" + mKLineNum + " screenNum:" + m_iScreenNum);
        }

        /**
         * In follow mode, the line snaps to the selected bar's close, scaled by mDivscale from the
         * bottom of the pane and rounded. For index 0, crossLineY keeps the raw touch y set by the
         * caller.
         */
        private void setCrossLineY(int y) {

            if (!crossLineFollow) {

                crossLineY = y;

            } else if (selectIndex > 0 && selectIndex < klineRecords.size()) {

                PbKLineRecord record = klineRecords.get(selectIndex);

                if (record != null && m_iStart >= 0 && m_iStart < mKLineNum) {

                    int cText = (int) ((record.close - mMinPriceWithAva) * mDivscale + 0.5);

                    int diffValue = mKlineBottomY - cText;

                    // Only a close below the cached minimum is limited; it is held to the pane
                    // bottom.
                    if (diffValue > mKlineBottomY) {
                        diffValue = mKlineBottomY;
                    }

                    crossLineY = diffValue;
                }
            }
        }

        /**
         * Returns the centre x of bar ind relative to the current window start.
         */
        public final int getIndexX(int ind) {
            return mLineLeft + m_iSeparate + (ind - m_iStart) * (m_iSeparate + m_iItemWidth) + (m_iItemWidth) / 2;
        }

        /**
         * Scrolls back to the newest data. dataInit then moves the selection to the last bar
         * unless the pop info is showing.
         */
        public void resetParam() {
            setRightOffset(0);
            selectIndex = 0;
        }

        public void updateAllData(boolean bResetLocate) {
            layoutRects();
            dataInit(bResetLocate);
            invalidate();
        }

        public void updateWithHistory() {
            layoutRects();
            dataInit(false);
            invalidate();
        }
    }

    public int GetCycle() {
        return cycle;
    }

    /**
     * Picks which global array the chart reads. Quarterly and yearly share the monthly array,
     * which reParseHQKLineData can merge into longer bars. Any cycle not matched here falls back
     * to the daily array.
     */
    public void SetCycle(int cycle) {
        this.cycle = cycle;
        if (cycle == PbHQDefine.HISTORY_TYPE_DAY) {
            klineRecords = globalData.getLandKLineDataArray();
        } else if (cycle == PbHQDefine.HISTORY_TYPE_WEEK) {
            klineRecords = globalData.getLandKLineWeekArray();
        } else if (cycle == PbHQDefine.HISTORY_TYPE_MONTH) {// 切换到月线
            klineRecords = globalData.getLandKLineMonthArray();
        } else if (cycle == PbHQDefine.HISTORY_TYPE_SEASON) {
            klineRecords = globalData.getLandKLineMonthArray();
        } else if (cycle == PbHQDefine.HISTORY_TYPE_YEAR) {
            klineRecords = globalData.getLandKLineMonthArray();
        } else if (cycle == PbHQDefine.HISTORY_TYPE_3MIN || cycle == PbHQDefine.HISTORY_TYPE_10MIN || cycle == PbHQDefine.HISTORY_TYPE_15MIN || cycle == PbHQDefine.HISTORY_TYPE_30MIN || cycle == PbHQDefine.HISTORY_TYPE_120MIN || cycle == PbHQDefine.HISTORY_TYPE_240MIN) {
            klineRecords = globalData.getLandKLineMinArray();
        } else {
            klineRecords = globalData.getLandKLineDataArray();
        }
    }

    /**
     * Redraws only when asked; internal callers pass false and invalidate on their own.
     */
    public void DismissTitle(boolean refresh) {
        mPopinfoFlag = false;
        if (refresh) {
            if (klineView != null) {
                klineView.invalidate();
            }
        }
    }

    /**
     * Sets the flag only when the selection is inside the data and a stock record exists;
     * otherwise it clears the flag.
     */
    public void ShowPopTitle() {
        if (!(selectIndex >= 0 && selectIndex < klineRecords.size())) {
            DismissTitle(false);
            return;
        }

        if (stockRecord == null) {
            DismissTitle(false);
            return;
        }
        mPopinfoFlag = true;
    }


    /**
     * Reads the cross-line follow preference once, so changing it later needs a new view.
     */
    public final void initData(Activity context) {
        globalData = PbGlobalData.getInstance();

        int[] widthAndHeight = SizeUtils.getScreenSize(context);

        // Removes the notch offset so layout widths cover only the usable area.
        screenWidth = widthAndHeight[0] - NotchUtils.offsetForNotch;
        screenHeight = widthAndHeight[1];
        PbLog.d(TAG, "offsetForNotch=" + NotchUtils.offsetForNotch + "，height=" + screenHeight + ",width=" + screenWidth);
        crossLineFollow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        if (dataLoadOnInit) {
            klineRecords = globalData.getLandKLineDataArray();
        }
    }

    /**
     * Splits the width five sixths for the chart and one sixth for the panel. For example, a
     * screenWidth of 2100 gives 1750 and 350.
     */
    public final void initViews(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        klineView = new KLine(context);

        FrameLayout.LayoutParams layoutParams1;
        FrameLayout.LayoutParams layoutParams2;
        if (subViewShown) {//是否加载副图
            layoutParams1 = new FrameLayout.LayoutParams(screenWidth * 5 / 6, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(klineView, layoutParams1);
            PbLog.d(TAG, "width1=" + layoutParams1.width);


            rightPanel = new Pb_LandScape_Ctrl_Kline_RightPanel(context, klineView, dataLoadOnInit);
            rightPanel.setSelection(klineView.subIndexPosition);
            layoutParams2 = new FrameLayout.LayoutParams(screenWidth * 1 / 6, FrameLayout.LayoutParams.MATCH_PARENT);

            container.addView(rightPanel, layoutParams2);
            PbLog.d(TAG, "width2=" + layoutParams2.width + "，实际的width=" + rightPanel.getLayoutParams().width);
        } else {
            layoutParams1 = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(klineView, layoutParams1);
        }
        this.addView(container);
    }

    /**
     * Only stores the record; updateAllData or updateWithHistory is needed to redraw.
     */
    public void updateData(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
    }

    /**
     * Re-checks the pop info after the refresh, because the selected index may no longer be inside
     * the new data.
     */
    public void updateAllData(boolean bResetLocate) {
        if (klineView != null) {
            klineView.updateAllData(bResetLocate);
        }

        if (subViewShown && rightPanel != null) {
            // The panel is passed one third of the screen height.
            rightPanel.updateData(stockRecord, screenHeight / 3);
        }
        if (mPopinfoFlag) {
            ShowPopTitle();
        }
    }

    public void updateWithHistory() {
        if (klineView != null) {
            klineView.updateWithHistory();
        }
        if (subViewShown && rightPanel != null) {
            rightPanel.updateData(stockRecord, screenHeight / 3);
        }
    }

    /**
     * Invalidates the outer view after the chart refreshes its selected indicators.
     */
    public void updateKLineIndexs() {
        if (klineView != null) {
            klineView.updateAllSelectedIndexs();
            invalidate();
        }
    }

    public void onScaleLine(float distanceX) {
        klineView.onScaleLine(distanceX);
    }

    public void onScrollLine(float e1, float distanceX, float e2) {
        klineView.onScrollLine(e1, distanceX, e2);
    }

    public void onTouchLine(MotionEvent ev) {
        klineView.onTouchLine(ev);
    }

    public void onMoveLine(MotionEvent ev) {
        klineView.onMoveLine(ev);
    }

    public void onLongPressLine(MotionEvent ev) {
        klineView.onLongPressLine(ev);
    }

    public void onZoomStop() {
        klineView.onZoomStop();
    }

    public void setStartIndexAdd(int add) {
        klineView.setStartIndexAdd(add);
    }

    public void setFQEnable(boolean enable) {
        if (rightPanel != null) {
            rightPanel.setFQEnable(enable);
        }
    }


    public void setSupportFQ(boolean supportFQ) {
        if (rightPanel != null) {
            rightPanel.setSupportFQ(supportFQ);
        }
    }

    /**
     * 把月K线合并为季K线或年K线
     */
    public ArrayList<PbKLineRecord> reParseHQKLineData(ArrayList<PbKLineRecord> newKLineRecordArray, int kType, int kCircleType) {
        if (newKLineRecordArray.size() == 0) {
            PbLog.e("error! KLineArray.size = 0");
            return newKLineRecordArray;
        }

        // 多少根K线合并成一根周期K
        int nDayUnit = 1;
        if (kType == PbHQDefine.HISTORY_TYPE_MONTH && kCircleType == PbHQDefine.HISTORY_TYPE_SEASON) {
            nDayUnit = 3;
        } else if (kType == PbHQDefine.HISTORY_TYPE_MONTH && kCircleType == PbHQDefine.HISTORY_TYPE_YEAR) {
            nDayUnit = 12;
        }

        ArrayList<PbKLineRecord> tempRecordsArray = new ArrayList<>();
        int start = 0;
        int end = 0;

        for (start = 0; start < newKLineRecordArray.size(); start++) {
            end = findPeriodEnd(start, newKLineRecordArray, nDayUnit, kCircleType);

            if (end <= 0) {
                PbLog.e("error! 一个符合的索引都没有");
                continue;
            }

            PbKLineRecord kLineRecord = new PbKLineRecord();
            int mergeCount = end - start;
            // Counting i down from mergeCount walks indices start to end - 1 in order, so i ==
            // mergeCount is the first bar and i == 1 the last.
            for (int i = mergeCount; i > 0; --i) {
                PbKLineRecord srcRecord = newKLineRecordArray.get(end - i);

                // Seeds high and low from the first bar, so max and min compare real prices rather
                // than the new record's defaults.
                if (i == mergeCount) {
                    kLineRecord.open = srcRecord.open;
                    kLineRecord.high = srcRecord.high;
                    kLineRecord.low = srcRecord.low;
                }
                kLineRecord.volume += srcRecord.volume;
                kLineRecord.amount += srcRecord.amount;
                kLineRecord.volSell += srcRecord.volSell;
                kLineRecord.high = Math.max(kLineRecord.high, srcRecord.high);
                kLineRecord.low = Math.min(kLineRecord.low, srcRecord.low);

                if (i == 1) {
                    kLineRecord.date = srcRecord.date;
                    kLineRecord.time = srcRecord.time;
                    kLineRecord.close = srcRecord.close;
                    kLineRecord.ccl = srcRecord.ccl;
                    kLineRecord.raiseNum = srcRecord.raiseNum;
                    kLineRecord.fallNum = srcRecord.fallNum;
                }
            }
            PbLog.e("year:"
                    + String.valueOf(kLineRecord.date)
                    + " high:" + String.valueOf(kLineRecord.high)
                    + " low:" + String.valueOf(kLineRecord.low));
            tempRecordsArray.add(kLineRecord);
            // Combined with the loop's increment, the next group starts at end.
            start = end - 1;
        }
        return tempRecordsArray;
    }

    /**
     * 找到下一个周期或年的起始
     */
    public int findPeriodEnd(int nStartOff, ArrayList<PbKLineRecord> KLineArray, int mergeNum, int kCircleType) {
        int times = 0;
        int preType = -1;
        for (int i = nStartOff; i < nStartOff + mergeNum && i < KLineArray.size(); i++) {
            int kdate = KLineArray.get(i).date;
            Integer curType = -1;

            if (kdate == 0) {
                PbLog.e("error! kDate is 0!");
                curType = getPeriodIndexNoDate(KLineArray, i, kCircleType);
            } else {
                curType = getPeriodIndex(Integer.toString(kdate), kCircleType);
            }

            if (curType != -1) {
                if (preType == -1) {
                    preType = curType;
                }

                if (preType != curType) {// 不是同一周期则不合并
                    break;
                }
            }

            times++;
        }

        if (times == 0) {
            PbLog.e("error! 没有找到下一个季度或年!");
            return -1;
        }

        return nStartOff + times;
    }

    /**
     * 没有日期的K线无法确定所属周期,返回-1
     */
    public Integer getPeriodIndexNoDate(ArrayList<PbKLineRecord> periodKLineArray, int nStartOff, int nCircleType) {
        return -1;
    }

    /**
     * 根据日期取所属的季度或年
     */
    public Integer getPeriodIndex(String date, int cirCleType) {
        if (cirCleType == PbHQDefine.HISTORY_TYPE_SEASON) {
            return PbKDateTools.season(date);
        } else if (cirCleType == PbHQDefine.HISTORY_TYPE_YEAR) {
            return PbKDateTools.year(date);
        } else {
            PbLog.e("error! 不支持的类型 kCircelType:" + cirCleType);
            return -1;
        }
    }


    /**
     * 清除数据
     */
    public void resetKLineData() {
        // Replaces the list with a fresh empty one rather than clearing the shared global array.
        klineRecords = new ArrayList<>();
    }

    /**
     * Order matters here. resetParam sets the selection to 0, and dataInit moves it to the last
     * bar only if the pop info is not yet hidden. DismissTitle then clears the pop info.
     */
    public void resetKLineParam() {
        PbLog.i("KLineView", "resetKLineParam");
        klineView.resetParam();
        klineView.dataInit(false);
        DismissTitle(false);
    }

    public int getCurrentSelectIndex() {
        return selectIndex;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    /**
     * Returns the argument, not the previous value.
     */
    public int setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
        return rightOffset;
    }

    public int addRightOffset(int rightOffset) {
        this.rightOffset += rightOffset;
        return this.rightOffset;
    }

    public int subRightOffset(int rightOffset) {
        this.rightOffset -= rightOffset;
        return this.rightOffset;
    }

    public PbKLineRecord getFirstKLine() {
        if (klineRecords == null || klineRecords.size() <= 0) {
            return null;
        }
        return klineRecords.get(0);
    }

    /**
     * 根据设置显示或隐藏副图
     */
    public void processSubViewDisplaySwitch() {
        if (PbContractDetailUtil.isLandscapeSubViewShow()) {//显示
            subViewShown = true;
            if (klineView != null) {
                ViewGroup.LayoutParams layoutParams = klineView.getLayoutParams();
                layoutParams.width = screenWidth * 5 / 6;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                klineView.setLayoutParams(layoutParams);
            }

            if (rightPanel != null) {//已创建则直接显示
                rightPanel.setVisibility(View.VISIBLE);
            } else {
                rightPanel = new Pb_LandScape_Ctrl_Kline_RightPanel(context, klineView, dataLoadOnInit);
                rightPanel.setSelection(klineView.subIndexPosition);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(screenWidth * 1 / 6, LayoutParams.MATCH_PARENT);

                container.addView(rightPanel, layoutParams2);
                PbLog.d(TAG, "width2=" + layoutParams2.width + "，实际的width=" + rightPanel.getLayoutParams().width);
            }
        } else {//隐藏
            subViewShown = false;
            if (klineView != null) {
                ViewGroup.LayoutParams layoutParams = klineView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                klineView.setLayoutParams(layoutParams);
            }

            if (rightPanel != null) {
                rightPanel.setVisibility(View.GONE);
            }
        }
        updateAllData(false);
    }

    /**
     * Returns the live list, so changes made by callers show up in the chart.
     */
    public ArrayList<PbKLineRecord> getKLineData() {
        return klineRecords;
    }
}
