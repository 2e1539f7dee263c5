/*
 * Trade-screen frame built from one data source that keeps a second source in targetData and gives
 * it both to the existing chart and to charts made by createTrendView. It reports itself as a
 * trade frame, never blocks popups, and opens the stock detail on double tap.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;

public class PbFFTrendFrameForQQTrade extends PbFFTrendFrame{

    public IPTrendData targetData;

    public PbFFTrendFrameForQQTrade(Context context, IPTrendData ipTrendView, IPTrendData ipbiaodi) {
        super(context, ipTrendView);
        targetData = ipbiaodi;
        // Applied after super returns, because targetData is only assigned once the base
        // constructor has finished.
        this.mTrendView.setBiaodiData(ipbiaodi);
    }

    @Override
    public boolean isForTrade() {
        return true;
    }

    @Override
    public void setForTrade(boolean forTrade) {
        super.setForTrade(forTrade);
    }

    @Override
    public void setFromDetailPage(boolean isFromDetailPage) {
        super.setFromDetailPage(isFromDetailPage);
    }

    @Override
    public void doubleTap() {
        jumpToStockDetail();
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendViewForQQ(context, trendData, targetData);
    }

    @Override
    public boolean isBlockPop() {
        return false;
    }
}
