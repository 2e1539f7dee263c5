/*
 * Draws one list cell as a compact K-line chart: the constructor builds a KLine view and adds it
 * to the inherited chart container. The chart pulls its data through an IPKlineData adapter whose
 * getters read this holder's mCycle, mOptionData and dataBean fields at call time. setKLineData
 * and updateData therefore only change fields and then ask the view to refresh. KLine turns off
 * price extremes, holding, entrust and ZSZY lines, bottom time and sub-index labels, uses small
 * fonts, and shows zero or one sub-chart according to the static
 * MultiColumnSelfStockActivity.isShowIndex flag.
 */
package com.galrero.fenrira.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;

import app.quote.detail.DetailCodeHelper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.klineview.IPKlineData;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineView;
import com.galrero.fenrira.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.fenrira.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class MultiColumnItemKLineViewHolder extends MultiColumnItemViewHolder {

    public PbStockRecord mOptionData;
    /**
     * Period code given to the chart as both its view type and its cycle; it is 0 until
     * setKLineData runs.
     */
    public int mCycle = 0;
    public Context mContext;
    private KLine kLine;
    private KLineDataBean dataBean;

    public MultiColumnItemKLineViewHolder(ViewGroup parent) {
        super(parent);
        // kLine is assigned here and never reassigned in this class, so the chart lives as long as
        // the holder.
        initKLine(parent.getContext());
    }

    private void initKLine(final Context context){
        kLine = new  KLine(context);
        trendChartContainer.addView(kLine);
    }

    public void setKLineData(final int mCycle, final KLineDataBean dataBean) {
        this.mCycle = mCycle;
        this.dataBean = dataBean;
    }

    /**
     * Returns a live view of this holder, not a snapshot: each getter reads the outer fields when
     * called, so later setKLineData or updateData calls reach the chart without rebuilding it.
     * getKLineRecords dereferences dataBean, so setKLineData must have supplied a bean before the
     * chart reads its records.
     */
    public IPKlineData getKLineData() {
        return new IPKlineData() {

            @Override
            public int getViewType() {
                return mCycle;
            }

            @Override
            public int getCycle() {
                return mCycle;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mOptionData;
            }

            @Override
            public ArrayList<PbKLineRecord> getKLineRecords() {
                return dataBean.kLineRecords;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return DetailCodeHelper.getCodeInfo(this);
            }
        };
    }




    /**
     * Chart view sized for a narrow grid cell; the overrides that return false or draw nothing
     * switch off decorations of the base chart.
     */
    public class KLine extends PbFFKLineView {

        public KLine(Context context){
            // getKLineData() is called on the outer holder here, which binds the chart to that
            // holder's fields from construction.
            super(context, getKLineData(), null);
        }

        @Override
        public void initSubViewState() {
            // The sub-chart count follows a static flag shared by every cell, so all charts in the
            // list show or hide the sub-index together.
            if (MultiColumnSelfStockActivity.isShowIndex) {
                setSubViewNum(1);
            } else {
                setSubViewNum(0);
            }
        }

        @Override
        public float getItemWidth() {
            // Candle width comes from PbContractDetailUtil's multi-column width instead of the
            // base view's own value.
            return PbContractDetailUtil.getMultiKLineWidthAfterAdjust(getContext());
        }

        @Override
        public void getShowNum() {
            super.getShowNum();
        }

        @Override
        public void drawBackground(Canvas canvas) {
            super.drawBackground(canvas);
        }

        @Override
        public void drawInit(Rect rect) {
            super.drawInit(rect);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        public boolean drawMinLowPrice(Canvas canvas, int x, boolean bDrawn, PbKLineRecord kline, int nMinPriceY, int nMinPricePos) {
            return false;
        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas, int x, boolean bDrawn, PbKLineRecord kline, int nMaxPriceY, int nMaxPricePos) {
            return false;
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public boolean supportZSZYLine() {
            return false;
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public void setFontSize() {
            mFontSize = PbFFConstants.getSmallFont(getContext());
            mFontH = PbViewTools.getFontHeight(mFontSize);
            mCountDownFontSize = PbFFConstants.getSmallCountFont(getContext());
            mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
        }

        @Override
        public void drawARBorder(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, Paint borderPaint) {
            if (null == drawLimit) {
                return;
            }
            int yMin = drawLimit.top;
            // For the main area, the frame starts at the client rect's top rather than the limit's
            // top, so it reaches the top of the view; sub areas are framed from their own top. A
            // null limit draws nothing.
            if (drawLimit.isMainDrawLimit()) {
                yMin = mClientRect.top;
            }
            canvas.drawRect(new Rect(mClientRect.left, yMin, mClientRect.right, drawLimit.bottom), borderPaint);
        }

        @Override
        public boolean isShowBottomTime() {
            return false;
        }

        @Override
        public boolean isShowSubIndexName() {
            return false;
        }

        @Override
        public boolean isShowSubYMinText() {
            return false;
        }

        @Override
        public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> kDataArray, PbRenderView.PbDrawLimit drawLimit) {

        }

        @Override
        public void initStrokeWidth() {
            super.initStrokeWidth();

            // A 0.7 dp border stroke, converted to pixels for the device density.
            strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        }

        public boolean isShowSubIndex() {
            // True when one or more sub-charts are configured; updateAllView compares this with
            // the global flag.
            return showSubViewNum >= 1;
        }

        @Override
        public void drawRule(Canvas canvas) {
        }

        @Override
        public void drawPriceDivider(Canvas canvas) {
            // Fixes the count passed for price dividers at 2, and the y-axis labels below use the
            // same count of 2.
            drawPriceDivider(canvas, 2);
        }

        @Override
        public void drawYPrice(Canvas canvas){
            drawYPrice(canvas, drawAR0, 2);
        }


    }

    /**
     * The record is stored first so that the chart reads the new one through getStockRecord when
     * onStockChanged and the refresh run.
     */
    public void updateData(final PbStockRecord optionData) {
        mOptionData = optionData;
        updateStock();
        updateAllView();
    }

    public void updateStock() {
        if (kLine!= null) {
            kLine.onStockChanged();
        }
    }


    /**
     * When the global flag and the chart's sub-chart state disagree, only resetSubViewNum runs,
     * with 0 or 1. Otherwise, parameters are reset and the data reloaded. Example: flag true while
     * the chart shows 0 sub-charts gives resetSubViewNum(1), and updateData is not called in that
     * pass.
     */
    public void updateAllView() {
        if (kLine != null) {
            boolean currentSubView = kLine.isShowSubIndex();
            boolean shouldShowSubView = MultiColumnSelfStockActivity.isShowIndex;
            if (currentSubView != shouldShowSubView) {
                int num = 0;
                if (MultiColumnSelfStockActivity.isShowIndex) {
                    num = 1;
                }
                kLine.resetSubViewNum(num);
            } else {
                kLine.resetParam();
                kLine.updateData();
            }
        }

    }

    /**
     * Returns the bean last passed to setKLineData, or null if none has been set.
     */
    public static KLineDataBean getDataBean(final MultiColumnItemKLineViewHolder multiColumnItemKLineViewHolder) {
        return multiColumnItemKLineViewHolder.dataBean;
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();
    }
}
