/*
 * Computes a stop-and-reverse style trailing level from bar highs and lows. The params are the
 * start window n, the step and the maximum step, the last two given in hundredths. A four-state
 * machine tracks direction: states 2 and 3 begin a rising or falling run, and 0 and 1 continue it.
 * Each bar outputs the level held in ep before that bar moves it, and bars before n - 1 stay 0.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;

import java.util.ArrayList;

public class SARIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int xAxis, int indexPeriodCount, ArrayList<PbKLineRecord> arrStockData, int decimalDigits) {
        int[] params = getUserParmas();
        // Needs exactly three params, n from 1 to indexPeriodCount, and a step no larger than the
        // maximum; otherwise there is no series.
        if (params == null || params.length != 3) {
            return new double[0][];
        }
        double[] sar = new double[indexPeriodCount];
        int n = params[0];
        if (n < 1 || n - 1 >= indexPeriodCount) {
            return new double[0][];
        }
        double af = 0;
        double step = params[1];
        double max_ep = params[2];
        if (step > max_ep) {
            return new double[0][];
        }
        // Percent inputs become factors: step 2 and maximum 20 become 0.02 and 0.2.
        step /= 100.0;
        max_ep /= 100.0;

        int ss;
        double ep;
        // The first window's direction picks the start. A close at bar n - 1 above bar 0 starts a
        // rising run with ep at the window's lowest low; otherwise a falling run starts with ep at
        // its highest high.
        if (arrStockData.get(n - 1).close > arrStockData.get(0).close) {
            ss = 2;
            ep = arrStockData.get(0).low;
            for (int i = 0; i < n; i++) {
                if (ep > arrStockData.get(i).low) {
                    ep = arrStockData.get(i).low;
                }
            }
        } else {
            ss = 3;
            ep = arrStockData.get(0).high;
            for (int i = 0; i < n; i++) {
                if (ep < arrStockData.get(i).high) {
                    ep = arrStockData.get(i).high;
                }
            }
        }

        for (int i = n - 1; i < indexPeriodCount; i++) {
            switch (ss) {
                case 0:
                    sar[i] = ep;
                    int k = i - n;

                    // For n of 2 or more, hhv is the highest high of the n - 1 bars before i. A
                    // new high above it raises af by step, capped at the maximum.
                    double hhv = arrStockData.get(k + 1).high;
                    for (int j = k + 2; j < i; j++) {
                        if (hhv < arrStockData.get(j).high) {
                            hhv = arrStockData.get(j).high;
                        }
                    }
                    if (hhv < arrStockData.get(i).high) {
                        hhv = arrStockData.get(i).high;
                        af += step;
                        if (af > max_ep)
                            af = max_ep;
                    }
                    // A low below the level reverses to a falling start, with the window high as
                    // the new level. Otherwise the level moves af of the way toward hhv but never
                    // above this bar's or the previous bar's low.
                    if (arrStockData.get(i).low < ep) {
                        ss = 3;
                        ep = hhv;
                    } else {
                        ep = ep * (1 - af) + hhv * af;
                        if (arrStockData.get(i).low < ep) {
                            ep = arrStockData.get(i).low;
                        }
                        if (i > 0 && arrStockData.get(i - 1).low < ep) {
                            ep = arrStockData.get(i - 1).low;
                        }
                    }
                    break;
                case 1:
                    sar[i] = ep;
                    k = i - n;

                    // Mirrors the rising case: llv is the lowest low of the prior bars, and a high
                    // above the level reverses to a rising start at llv.
                    double llv = arrStockData.get(k + 1).low;
                    for (int j = k + 2; j < i; j++) {
                        if (llv > arrStockData.get(j).low) {
                            llv = arrStockData.get(j).low;
                        }
                    }
                    if (llv > arrStockData.get(i).low) {
                        llv = arrStockData.get(i).low;
                        af += step;
                        if (af > max_ep) {
                            af = max_ep;
                        }
                    }
                    if (arrStockData.get(i).high > ep) {
                        ss = 2;
                        ep = llv;
                    } else {
                        ep = ep * (1 - af) + llv * af;
                        if (arrStockData.get(i).high > ep) {
                            ep = arrStockData.get(i).high;
                        }
                        if (i > 0 && arrStockData.get(i - 1).high > ep) {
                            ep = arrStockData.get(i - 1).high;
                        }
                    }
                    break;
                case 2:
                    sar[i] = ep;
                    // The first bar of a run moves the level by the base step toward the high,
                    // then resets af to step. Example: level 100, high 110 and step 0.02 give
                    // 100.2, lowered to 99 if this bar's low is 99.
                    ep = ep * (1 - step) + arrStockData.get(i).high * step;
                    if (arrStockData.get(i).low < ep) {
                        ep = arrStockData.get(i).low;
                    }
                    if (i > 0 && arrStockData.get(i - 1).low < ep) {
                        ep = arrStockData.get(i - 1).low;
                    }
                    af = step;
                    ss = 0;
                    break;
                case 3:
                    sar[i] = ep;
                    // Falling start: the same move toward the low, kept at or above this bar's and
                    // the previous bar's high.
                    ep = ep * (1 - step) + arrStockData.get(i).low * step;
                    if (arrStockData.get(i).high > ep) {
                        ep = arrStockData.get(i).high;
                    }
                    if (i > 0 && arrStockData.get(i - 1).high > ep) {
                        ep = arrStockData.get(i - 1).high;
                    }
                    af = step;
                    ss = 1;
                    break;
            }
        }
        return new double[][]{sar};
    }

    @Override
    public String getIndexId() {
        return "SAR";
    }
}
