/*
 * Trade-screen trend frame that puts the chart in a vertical container inside a RelativeLayout,
 * with a closable tip bar pinned above it unless opened from the trend detail page, and opens the
 * stock detail on double tap. It can also wire a PbDataInjectorForTJD that supplies untriggered
 * lines to the chart, but only when showLineTrade returns true, which subclasses may override. A
 * stock change is forwarded to the injector, and the injector's callback reloads the frame's data
 * through refreshData.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.IPDetail;
import com.galrero.fenrira.customui.render.PbDataInjectorForTJD;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFTrendFrameForTrade extends PbFFTrendFrame {

    public View tipView;

    public PbFFTrendFrameForTrade (Context context, IPTrendData ipTrendView) {
        super(context, ipTrendView);
        // Called from the constructor, so an override runs before the subclass's own field
        // initialisers.
        if (showLineTrade()) {
            initTJDData(ipTrendView);
        }
    }

    /**
     * Created by initTJDData; getTJD and onStockChange skip their work while it is null.
     */
    public PbDataInjectorForTJD tjdInjector;

    private void refreshData() {
        updateData();
    }

    @Override
    public boolean isForTrade() {
        return true;
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        // An anonymous subclass with an empty body, so the chart keeps PbFFTrendView's drawing.
        return new PbFFTrendView(context, trendData){};
    }

    @Override
    public void doubleTap() {
        jumpToStockDetail();
    }

    @Override
    public void addViewToFrame() {
        LinearLayout trendViewContainer;
        // horizontalLayout holds the chart container at index 0 and, when built, the tip bar.
        horizontalLayout = new RelativeLayout(getContext());

        verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        //添加走势图
        verticalLayout.addView(mTrendView);
        // Only an alias: the id and layout params below are applied to verticalLayout itself.
        trendViewContainer = verticalLayout;

        // The tip is only inflated when not opened from the trend detail page; setFromDetailPage
        // later toggles its visibility.
        if (!mbIsFromTrendDetailPage) {
            tipView = LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_detail_tip, null);
            if (tipView != null) {
                View closeImg = tipView.findViewById(R.id.pb_trade_trend_tip_close);
                if (closeImg != null) {
                    closeImg.setOnClickListener(view -> onTipCloseClick(view));
                }
                // The tip bar is 32 dp high, converted to pixels, and spans the full width.
                RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PbViewTools.dip2px(32));
                tipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The chart container is later inserted at index 0, so the tip is drawn above it.
                horizontalLayout.addView(tipView, tipLayoutParams);
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        trendViewContainer.setId(R.id.detail_trend_view_id);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        horizontalLayout.addView(trendViewContainer, 0, layoutParams);
        addView(horizontalLayout);

    }

    private void onTipCloseClick(View view) {
        // GONE frees the tip's space; setTipViewVisible(true) can show it again.
        tipView.setVisibility(GONE);
    }

    @Override
    public void setFromDetailPage(boolean isFromDetailPage) {
        super.setFromDetailPage(isFromDetailPage);
        // Tip visibility is the inverse of the detail-page flag.
        setTipViewVisible(!isFromDetailPage);
    }

    public void setTipViewVisible(boolean visible) {
        // tipView stays null when addViewToFrame skipped inflating it, so this is then a no-op.
        if (tipView != null) {
            tipView.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    public boolean showLineTrade() {
        return false;
    }

    /**
     * Queries untriggered lines and then signals a stock change; does nothing until initTJDData
     * has created the injector.
     */
    public void getTJD() {
        if (tjdInjector != null) {
            tjdInjector.queryUnTriggerLine();
            tjdInjector.onStockChange();
        }
    }

    public void initTJDData(IPDetail iParent) {
        // The injector is created once and reused on later calls; its callback reloads data
        // through refreshData.
        if (tjdInjector == null) {
            tjdInjector = new PbDataInjectorForTJD(iParent, () -> refreshData());
        }
        setInjectorForTJD(tjdInjector);
        // The source only reads: the two getters forward to the injector, the setters and saveLine
        // do nothing, and getEditMode always returns 1.
        setLineTradeSource(new PbLineTradeDataInjector() {
            @Override
            public PbLineTradeModel getLineTradeData() {
                return tjdInjector.getUntriggerLine();
            }

            @Override
            public void setLineTradePrice(float price) {

            }

            @Override
            public void setLineTradeData(PbLineTradeModel lineTradeModel) {

            }

            @Override
            public void resetLineTradeData() {

            }

            @Override
            public ArrayList<PbLineTradeModel> getLineTradeList() {
                return tjdInjector.getUntriggerLineList();
            }

            @Override
            public void saveLine(PbLineTradeModel lineTradeModel) {

            }

            @Override
            public void setEditMode(int mode) {

            }

            @Override
            public int getEditMode() {
                return 1;
            }
        });
    }

    @Override
    public void onStockChange() {
        super.onStockChange();
        // The injector exists only if initTJDData has run.
        if (tjdInjector != null) {
            tjdInjector.onStockChange();
        }
    }

    @Override
    public boolean isBlockPop() {
        return false;
    }
}
