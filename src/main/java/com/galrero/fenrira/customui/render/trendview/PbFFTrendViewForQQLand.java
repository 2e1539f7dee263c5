/*
 * Landscape form of PbFFTrendViewForQQ, built with two trend data sources; isPortrait always
 * returns false, so any parent code that checks orientation treats it as landscape.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;

public class PbFFTrendViewForQQLand extends PbFFTrendViewForQQ {
    public PbFFTrendViewForQQLand(Context context, IPTrendData data, IPTrendData data1) {
        super(context, data, data1);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }
}
