/*
 * Wraps a PbFFWuDangView inflated from a layout and forwards theme changes, data and price
 * refreshes, and the stock mode to it. Data and price refreshes are skipped while the inner view
 * is not VISIBLE. A click on the inner view reaches the callback as onMoreDetailClick, guarded
 * against a null listener. setIPChengJiao adapts a record and a deal list into the IPChengJiao
 * type imported from the render package, which also requires getCodeInfo. portrait and isTrend are
 * only stored here.
 */
package com.galrero.fenrira.stockdetail.common.wudang;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import com.galrero.fenrira.customui.render.wudangview.IPChengJiao;
import com.galrero.fenrira.customui.render.wudangview.PbFFWuDangView;
import com.galrero.hqunit.data.PbCodeInfo;

/**
 * @Descrip: 五档行情View，可设置成横屏下的样式
 */
public class PbWudangFrame extends FrameLayout {
    public static final String PB_OPEN_WUDANG = "pb_open_wudang";
    public static final String PB_CLOSE_WUDANG = "pb_close_wudang";

    public PbFFWuDangView      mWuDangView;
    public PbWuDangCallbackListener callbackListener;
    public RelativeLayout      openOutterLayout;
    public boolean portrait;
    public boolean isTrend;
    public boolean        forStock;

    public PbWudangFrame(@NonNull Context context) {
        this(context, null);
    }

    public PbWudangFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public PbWudangFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void onMoreDetailClicked() {
        if (null != callbackListener) {
            callbackListener.onMoreDetailClick();
        }
    }

    public final void initView(Context context) {

        // The layout must contain pb_trend_wudang as a PbFFWuDangView, or the cast below fails at
        // construction.
        addView(View.inflate(context, R.layout.pb_detail_trend_frame_wudang_frame, null));
        mWuDangView = (PbFFWuDangView) findViewById(R.id.pb_trend_wudang);

        mWuDangView.setViewClickListener(this::onMoreDetailClicked);
    }

    public void onThemeChanged() {
        if (mWuDangView != null) {
            mWuDangView.onThemeChanged();
        }
    }

    public void setPortrait(boolean value) {
        portrait = value;
    }

    public void updateWuDangView() {
        if (mWuDangView != null) {
            // Hidden views are not refreshed, so the caller must call this again after making the
            // view visible.
            if (mWuDangView.getVisibility() == VISIBLE) {
                mWuDangView.updateData(false);
            }
        }
    }

    public void updateWuDangPrices() {
        if (mWuDangView != null) {
            if (mWuDangView.getVisibility() == VISIBLE) {
                mWuDangView.updateWuDangPrices();
            }
        }
    }

    public void setIsTrend(boolean isTrend) {
        this.isTrend = isTrend;
    }

    /**
     * The flag is stored even when there is no inner view, and forwarded when there is one.
     */
    public void setForStock(boolean b) {
        this.forStock = b;

        if (mWuDangView != null) {
            mWuDangView.setForStock(b);
        }
    }

    /**
     * Empty hook; a stock change currently triggers nothing here.
     */
    public void onStockChange() {

    }

    public void setCallbackListener(PbWuDangCallbackListener listener) {
        this.callbackListener = listener;
    }

    public void setIPChengJiao(PbStockRecord stockRecord, ArrayList<PbCJListData> deals) {
        if (mWuDangView != null) {
            // The adapter keeps the given references, so later changes to the caller's deal list
            // are visible through getDeals. getCodeInfo builds a new PbCodeInfo on every call and
            // needs a non-null stockRecord.
            mWuDangView.setIPChengjiao(new IPChengJiao() {
                public ArrayList<PbCJListData> getDeals() { return deals; }
                public PbStockRecord getStockRecord() { return stockRecord; }
                public PbCodeInfo getCodeInfo() { return new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID); }
                public String getDescription() { return ""; }
            });
        }
    }

    public void setMoreDetailVisibility(int visibility) {
        // Unlike the other forwarders, this has no null check on mWuDangView.
        mWuDangView.checkMoreView.setVisibility(visibility);
    }

    /**
     * Of these four methods, only onMoreDetailClick is invoked by this class.
     */
    public interface PbWuDangCallbackListener {
        void onMoreDetailClick();

        void onViewAdded();

        void onOpen();

        void onClose();
    }
}
