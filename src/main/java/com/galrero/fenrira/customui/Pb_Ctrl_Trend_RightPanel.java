/*
 * The panel holds one PbFFWuDangView, at the given width and full height, and feeds it through an
 * IPChengJiao that reads this panel's stockRecord and deals fields each time the view asks.
 * updateData replaces those fields and then asks the view to redraw, so the view pulls the newest
 * record and deal list. The show, hide and collapse methods only change the visibility of the
 * panel or of the view's sub-views.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.wudangview.IPChengJiao;
import com.galrero.fenrira.customui.render.wudangview.PbFFWuDangView;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbCJListData;

import java.util.ArrayList;

/**
 * 横屏分时图右侧的五档和明细面板（PbLandScapeTrendLineView 用）：内容是 render 的 PbFFWuDangView，
 * 期货可加收起按钮，收起时通知分时图。
 */
public class Pb_Ctrl_Trend_RightPanel extends RelativeLayout {
    /**
     * 展开、收起按钮的边长（dp）
     */
    public static int iconLayoutDp = PbFFConstants.getIconWidthDP();

    public PbFFWuDangView wuDangView;
    public RelativeLayout closeButton;
    /**
     * Run after the close button has hidden the panel; it may be null.
     */
    public Runnable collapseListener;
    public PbStockRecord stockRecord;
    /**
     * The list starts empty and is replaced, not appended to, whenever an update brings deal
     * records.
     */
    public ArrayList<PbCJListData> deals = new ArrayList<>();

    public Pb_Ctrl_Trend_RightPanel(Context context, int width) {
        super(context);
        wuDangView = new PbFFWuDangView(context, false);
        wuDangView.setIPChengjiao(new IPChengJiao() {
            public ArrayList<PbCJListData> getDeals() { return deals; }
            public PbStockRecord getStockRecord() { return stockRecord; }
            // A new PbCodeInfo is built from the record's market and contract on every call, or
            // null before any record is set.
            public PbCodeInfo getCodeInfo() { return stockRecord == null ? null : new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID); }
            public String getDescription() { return ""; }
        });
        addView(wuDangView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 刷新五档和明细；明细取最近的成交，条数按面板能显示的行数
     */
    public void updateData(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords, int state) {
        this.stockRecord = stockRecord;
        // A null record is still stored, so the adapter then reports no record, but the view is
        // not redrawn.
        if (stockRecord == null) {
            return;
        }
        // Null deal records keep the previous deals, so only the price levels change on this
        // refresh.
        if (dealRecords != null) {
            deals = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, wuDangView.getDefaultDetailNum());
        }
        wuDangView.updateData(true);
    }

    public void setWuDangNum(PbStockRecord stock) {
        this.stockRecord = stock;
        wuDangView.setHaveFiveDang();
    }

    public void openWuDang() {
        setVisibility(VISIBLE);
    }

    public void closeWuDang() {
        setVisibility(GONE);
    }

    public void goneFive() {
        wuDangView.fivePriceLayout.setVisibility(GONE);
    }

    public void hideMingXi() {
        wuDangView.detailList.setVisibility(GONE);
        wuDangView.detailTipView.setVisibility(GONE);
        wuDangView.checkMoreView.setVisibility(GONE);
    }

    /**
     * 明细隐藏后不再跟随列表滚动
     */
    public void disableScrollLayoutListener() {
        wuDangView.detailList.clearOnScrollListeners();
    }

    public void setWudangCollapseListener(Runnable listener) {
        collapseListener = listener;
    }

    /**
     * 收起按钮：面板收起并通知分时图铺满
     */
    public void addCloseButton() {
        // A second call does nothing, so only one close button is ever added.
        if (closeButton != null) {
            return;
        }
        closeButton = new RelativeLayout(getContext());
        // The button is a square of iconLayoutDp in pixels, centred vertically on the left edge;
        // being added after the wuDang view, it draws above it.
        int size = PbDisplayUtils.dp2px(getContext(), iconLayoutDp);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(ALIGN_PARENT_LEFT);
        PbImageView imageView = new PbImageView(getContext());
        imageView.setImageResource("pb_close_wudang");
        LayoutParams lpImage = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpImage.addRule(CENTER_VERTICAL);
        closeButton.addView(imageView, lpImage);
        // The panel is hidden before the listener runs, so the chart sees it gone when it resizes.
        closeButton.setOnClickListener(v -> {
            closeWuDang();
            if (collapseListener != null) {
                collapseListener.run();
            }
        });
        addView(closeButton, lp);
    }
}
