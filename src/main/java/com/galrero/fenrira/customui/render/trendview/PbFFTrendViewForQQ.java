/*
 * Trend chart view that adds nothing of its own: both constructors and every override pass
 * straight through to PbFFTrendView, so its drawing, scaling and caching are the parent's.
 * PbFFTrendViewForQQLand builds on it and changes only the orientation.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;
import android.graphics.Canvas;

import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

public class PbFFTrendViewForQQ extends PbFFTrendView {

	public PbFFTrendViewForQQ(Context context, IPTrendData data) {
		super(context, data);
	}

	public PbFFTrendViewForQQ(Context context, IPTrendData data, IPTrendData data1) {
		super(context, data, data1);
	}


	@Override
	public void calculateXScale() {
		super.calculateXScale();
	}

	@Override
	public void clearCache() {
		super.clearCache();
	}

	@Override
	public void dataInit() {
		super.dataInit();
	}

	@Override
	public void drawBaseLine(Canvas canvas) {
		super.drawBaseLine(canvas);
	}

	@Override
	public void drawTrendLine(Canvas canvas, ArrayList<PbTrendRecord> data) {
		super.drawTrendLine(canvas, data);
	}

	@Override
	public int getTitleMargin() {
		return super.getTitleMargin();
	}
}
