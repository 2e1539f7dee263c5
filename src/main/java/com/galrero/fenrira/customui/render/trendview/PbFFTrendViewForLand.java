/*
 * Trend chart that reports landscape orientation and inherits everything else from PbFFTrendView.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;

public class PbFFTrendViewForLand extends PbFFTrendView {

    public PbFFTrendViewForLand(Context context, IPTrendData ipData) {
        super(context, ipData);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }
}
