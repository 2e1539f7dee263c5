/*
 * Drawing frame whose chart is a PbFFTrendViewForQQ built from the frame's trendData and
 * biaoDiData.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;

public class PbFFTrendFrameForQQ extends PbFFTrendDrawingFrame {

    public PbFFTrendFrameForQQ(Context context, IPTrendData ipTrendView, IPTrendData ipbiaodi) {
        super(context, ipTrendView, ipbiaodi);
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendViewForQQ(context, trendData, biaoDiData);
    }
}
