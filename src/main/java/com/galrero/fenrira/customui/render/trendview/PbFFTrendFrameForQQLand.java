/*
 * Landscape form of the QQ frame: it builds a PbFFTrendViewForQQLand chart and sets portrait to
 * false before the base initData runs.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;

public class PbFFTrendFrameForQQLand extends PbFFTrendFrameForQQ {
    public PbFFTrendFrameForQQLand(Context context, IPTrendData ipTrendView, IPTrendData ipbiaodi) {
        super(context, ipTrendView, ipbiaodi);
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendViewForQQLand(context, trendData, biaoDiData);
    }

    @Override
    public void initData(Context context, IPTrendData ipTrendView) {
        // Assigned before calling super so the base initialisation reads the landscape value.
        portrait = false;
        super.initData(context, ipTrendView);
    }
}
