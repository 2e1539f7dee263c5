/*
 * Draws one list cell as a compact intraday trend chart, built in the constructor and added to the
 * inherited chart container. TrendView reads trendData and stockRecord through an IPTrendData
 * adapter at call time, so setTrendLineData and updateData only swap fields and then trigger a
 * refresh. TrendView removes border margins, the night/day separator, holding, entrust and ZSZY
 * lines, and the bottom time and sub-index labels. It also uses small fonts and shows zero or one
 * sub-chart according to the static MultiColumnSelfStockActivity.isShowIndex flag. Resetting the
 * holder clears the stock record without redrawing.
 */
package com.galrero.fenrira.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import app.quote.detail.DetailCodeHelper;
import app.quote.detail.trend.TrendNightModeHelper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendView;
import com.galrero.fenrira.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class MultiColumnItemTrendViewHolder extends MultiColumnItemViewHolder {
    private TrendView trendView;
    /**
     * Minute records supplied by setTrendLineData and read by the chart through getTrendData
     * whenever it asks.
     */
    private ArrayList<PbTrendRecord> trendData;
    private PbStockRecord stockRecord;

    public MultiColumnItemTrendViewHolder(ViewGroup parent) {
        super(parent);
        initTrendView(parent.getContext());
    }

    private void initTrendView(Context context){
        // getActivityContext, getMultiTrendData and getDescription return null and isDrawDays
        // returns false, so the chart is given no activity, no multi-day data and no description.
        trendView = new TrendView(context, new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return trendData;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return stockRecord;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return DetailCodeHelper.getCodeInfo(this);
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }

        });
        // trendView is assigned only here, so the null checks below can only matter before this
        // line runs.
        trendChartContainer.addView(trendView);
    }

    public class TrendView extends PbFFTrendView{

        public TrendView(Context context, IPTrendData ipTrendData) {
            super(context, ipTrendData);
        }

        @Override
        public void initSubViewState() {
            // All cells read the same static flag, so every trend chart in the list shows or hides
            // its sub-index together.
            if (MultiColumnSelfStockActivity.isShowIndex) {
                setSubViewNum(1);
            } else {
                setSubViewNum(0);
            }
        }

        @Override
        public void initStrokeWidth() {
            super.initStrokeWidth();

            // A 0.7 dp border stroke, converted to pixels for the device density, matching the
            // K-line cells.
            strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        }

        @Override
        public void drawNightDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit drawLimit) {

        }

        @Override
        public void setBorderMargin() {
            // With every border margin at zero, the plot uses the cell's full width and height.
            HORIZONTAL_MARGIN_BORDER_LEFT = 0;
            HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
            VERTICAL_MARGIN_BORDER = 0;
        }

        @Override
        public void setFontSize() {
            mFontSize = PbFFConstants.getSmallFont(getContext());
            mFontH = PbViewTools.getFontHeight(mFontSize);
            mCountDownFontSize = PbFFConstants.getSmallCountFont(getContext());
            mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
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

        public boolean isShowSubIndex() {
            // True when one or more sub-charts are configured; updateAllView compares this with
            // the global flag.
            return showSubViewNum >= 1;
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
        public boolean simpleZDFText() {
            // Returning true selects the base view's simplified ZDF text for the small cell.
            return true;
        }
    };

    /**
     * A mismatch between the global flag and the current sub-chart state triggers only
     * resetSubViewNum(0 or 1); otherwise, parameters are reset and data reloaded. Example: flag
     * false while one sub-chart shows gives resetSubViewNum(0).
     */
    private void updateAllView() {
        if (trendView != null) {

            boolean currentSubView = trendView.isShowSubIndex();
            boolean shouldShowSubView = MultiColumnSelfStockActivity.isShowIndex;
            if (currentSubView != shouldShowSubView) {
                int num = 0;
                if (MultiColumnSelfStockActivity.isShowIndex) {
                    num = 1;
                }
                trendView.resetSubViewNum(num);
            } else {
                trendView.resetParam();
                trendView.updateData();
            }

        }

    }


    @Override
    public void resetInitStatus() {
        // updateData(null) only clears stockRecord and returns before any redraw; trendData is
        // kept.
        super.resetInitStatus();
        updateData(null);
    }

    /**
     * A null record only clears the field. A non-null record triggers onStockChanged and a
     * refresh, both reading it back through getStockRecord.
     */
    public void updateData(final PbStockRecord optionData) {
        stockRecord = optionData;

        if (optionData == null) return;

        updateStock();
        updateAllView();
    }

    public void updateStock() {
        if (trendView != null) {
            trendView.onStockChanged();
        }
    }

    /**
     * Returns the list last passed to setTrendLineData, or null if none; the return type is raw.
     */
    public static ArrayList getTrendData2(MultiColumnItemTrendViewHolder multiColumnItemTrendViewHolder) {
        return multiColumnItemTrendViewHolder.trendData;
    }

    public static PbStockRecord getStockRecord2(MultiColumnItemTrendViewHolder multiColumnItemTrendViewHolder) {
        return multiColumnItemTrendViewHolder.stockRecord;
    }

    /**
     * Only stores the reference; the chart does not redraw until updateData is called with a
     * non-null record.
     */
    public void setTrendLineData(final ArrayList<PbTrendRecord> trendLineData) {
        trendData = trendLineData;
    }


}
