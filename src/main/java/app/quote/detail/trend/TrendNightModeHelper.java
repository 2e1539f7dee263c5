/*
 * Picks the night mode for trend charts; getNightMode disregards the trend data and returns
 * PbFFConstants' default night mode on every call.
 */
package app.quote.detail.trend;

import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;

/**
 * 分时图使用的 nightMode
 */
public final class TrendNightModeHelper {

    public static int getNightMode(IPTrendData data) {
        /* 缺省：默认值 */
        return PbFFConstants.getDefaultNightMode();
    }
}
