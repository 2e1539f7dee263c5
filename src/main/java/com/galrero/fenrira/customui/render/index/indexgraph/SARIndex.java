/*
 * Computes a parabolic stop-and-reverse line from high, low and close, driven by three user
 * parameters: a start period and a start and maximum acceleration given in hundredths.
 * getIndexData walks a four-state machine from bar startPeriod-1 on, writing each bar's stop value
 * and its state into the public trends array, which getExtraInfo then hands out beside the single
 * returned line. The TREND constants are the states and isLong/isShort group them into long and
 * short sides; trends holds whatever the latest getIndexData call stored.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

public class SARIndex extends BaseIndexImpl {

    /**
     * Per-bar state from TREND, filled by getIndexData; entries before startPeriod-1 stay 0, which
     * reads as LONG_CONTINUED.
     */
    public int[] trends;

    public interface TREND {
        int LONG_CONTINUED = 0;
        int SHORT_CONTINUED = 1;
        int LONG_START = 2;
        int SHORT_START = 3;
    }

    public static boolean isLong(int trend) {
        return trend == TREND.LONG_CONTINUED || trend == TREND.LONG_START;
    }

    public static boolean isShort(int trend) {
        return trend == TREND.SHORT_CONTINUED || trend == TREND.SHORT_START;
    }


    @Override
    public Object getExtraInfo() {
        return trends;
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> kLineDataList) {
        int[] periods = getUserParams();
        // Exactly three parameters are required. Example: 4, 2, 20 give startIndex 3, afStart 0.02
        // and afMax 0.2.
        if (periods == null || periods.length != 3) {
            return new double[0][];
        }
        double[] sarDatasets = new double[iCount];
        trends = new int[iCount];
        int startPeriod = periods[0];
        if (startPeriod < 1) {
            return new double[0][];
        }
        int startIndex = startPeriod - 1;
        if (startIndex >= iCount) {
            return new double[0][];
        }
        double afStart = periods[1];
        double afMax = periods[2];
        if (afStart > afMax) {
            return new double[0][];
        }
        afStart /= 100;
        afMax /= 100;
        double af = 0;
        int trend;
        double sar;
        // The first trend is long when the close at startIndex is above the first close; the stop
        // then starts at the lowest low of the first startPeriod bars, otherwise at the highest
        // high.
        if (kLineDataList.get(startIndex).close > kLineDataList.get(0).close) {
            trend = TREND.LONG_START;
            sar = kLineDataList.get(0).low;
            for (int i = 0; i < startPeriod; i++) {
                if (sar > kLineDataList.get(i).low) {
                    sar = kLineDataList.get(i).low;
                }
            }
        } else {
            trend = TREND.SHORT_START;
            sar = kLineDataList.get(0).high;
            for (int i = 0; i < startPeriod; i++) {
                if (sar < kLineDataList.get(i).high) {
                    sar = kLineDataList.get(i).high;
                }
            }
        }

        // Each case stores the current stop and state for bar i before updating them, so the
        // plotted value at i comes from earlier bars. The list must hold at least iCount entries.
        for (int i = startIndex; i < iCount; i++) {
            switch (trend) {
                case TREND.LONG_CONTINUED:
                    sarDatasets[i] = sar;
                    trends[i] = trend;
                    // Highest high over bars i-startPeriod+1 to i-1; i is at least startPeriod-1,
                    // so the first index is never negative.
                    double hhv = kLineDataList.get(i - startPeriod + 1).high;
                    for (int j = i - startPeriod + 2; j < i; j++) {
                        if (hhv < kLineDataList.get(j).high) {
                            hhv = kLineDataList.get(j).high;
                        }
                    }
                    // A new high in bar i raises af by afStart, capped at afMax.
                    if (hhv < kLineDataList.get(i).high) {
                        hhv = kLineDataList.get(i).high;
                        af += afStart;
                        if (af > afMax) {
                            af = afMax;
                        }
                    }
                    // A low below the stop reverses to SHORT_START, restarting the stop at the
                    // window's highest high.
                    if (kLineDataList.get(i).low < sar) {
                        sar = hhv;
                        trend = TREND.SHORT_START;
                    } else {
                        // Moves the stop by af toward hhv. Example: sar 100, hhv 120, af 0.02 give
                        // 98 + 2.4 = 100.4; it is then held at or below this bar's and the
                        // previous bar's low.
                        sar = sar * (1 - af) + hhv * af;
                        if (kLineDataList.get(i).low < sar) {
                            sar = kLineDataList.get(i).low;
                        }
                        // i can be 0 only when startPeriod is 1.
                        if (i > 0) {
                            if (kLineDataList.get(i - 1).low < sar) {
                                sar = kLineDataList.get(i - 1).low;
                            }
                        }
                    }
                    break;
                case TREND.SHORT_CONTINUED:
                    sarDatasets[i] = sar;
                    trends[i] = trend;
                    double llv = kLineDataList.get(i - startPeriod + 1).low;
                    for (int j = i - startPeriod + 2; j < i; j++) {
                        if (llv > kLineDataList.get(j).low) {
                            llv = kLineDataList.get(j).low;
                        }
                    }
                    if (llv > kLineDataList.get(i).low) {
                        llv = kLineDataList.get(i).low;
                        af += afStart;
                        if (af > afMax) {
                            af = afMax;
                        }
                    }
                    if (kLineDataList.get(i).high > sar) {
                        sar = llv;
                        trend = TREND.LONG_START;
                    } else {
                        sar = sar * (1 - af) + llv * af;
                        if (kLineDataList.get(i).high > sar) {
                            sar = kLineDataList.get(i).high;
                        }
                        if (i > 0) {
                            if (kLineDataList.get(i - 1).high > sar) {
                                sar = kLineDataList.get(i - 1).high;
                            }
                        }
                    }
                    break;
                case TREND.LONG_START:
                    sarDatasets[i] = sar;
                    trends[i] = trend;
                    // A start state moves the stop by afStart toward this bar's high, keeps it at
                    // or below the current and previous lows, then hands over to LONG_CONTINUED
                    // with af reset to afStart.
                    sar = (1 - afStart) * sar + afStart * kLineDataList.get(i).high;
                    if (kLineDataList.get(i).low < sar) {
                        sar = kLineDataList.get(i).low;
                    }
                    if (i > 0) {
                        if (kLineDataList.get(i - 1).low < sar) {
                            sar = kLineDataList.get(i - 1).low;
                        }
                    }
                    trend = TREND.LONG_CONTINUED;
                    af = afStart;
                    break;
                case TREND.SHORT_START:
                    sarDatasets[i] = sar;
                    trends[i] = trend;
                    // Mirror of LONG_START: the stop moves toward the low and is kept at or above
                    // the current and previous highs.
                    sar = (1 - afStart) * sar + afStart * kLineDataList.get(i).low;
                    if (kLineDataList.get(i).high > sar) {
                        sar = kLineDataList.get(i).high;
                    }
                    if (i > 0) {
                        if (kLineDataList.get(i - 1).high > sar) {
                            sar = kLineDataList.get(i - 1).high;
                        }
                    }
                    af = afStart;
                    trend = TREND.SHORT_CONTINUED;
                    break;
            }
        }
        double[][] indexDatasets = new double[1][];
        indexDatasets[0] = sarDatasets;
        return indexDatasets;
    }

    @Override
    public String getIndexId() {
        return "SAR";
    }
}
