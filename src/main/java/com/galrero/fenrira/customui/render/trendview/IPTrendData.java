/*
 * Supplies a trend chart with its hosting activity, single and multi-day trend records, night-mode
 * setting and whether day labels are drawn.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.app.Activity;

import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.customui.render.IPDetail;

import java.util.ArrayList;

public interface IPTrendData extends IPDetail{

    Activity getActivityContext();

    ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData();

    ArrayList<PbTrendRecord> getTrendData();

    int getNightMode();

    boolean isDrawDays();
}
