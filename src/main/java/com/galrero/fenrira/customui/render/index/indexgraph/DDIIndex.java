/*
 * Computes DDI from bar highs and lows. Each bar's movement size is the larger absolute change of
 * its high or low. It is credited to the up side when high + low rises and to the down side when
 * it falls. Over NZ bars the two sums become shares of 10000, and DDI is their difference, so it
 * lies between -10000 and 10000, matching getRangeValue. Two smoothed rows follow: an SMA of DDI
 * using NF and M, then an MA2 of that over N. Four user parameters are required, read in the order
 * NZ, NF, M, N.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DDIIndex extends BaseIndexImpl {

    private static final int DEFAULT_RATE = 10000;

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> klineBeanList) {
        setRate(DEFAULT_RATE);

        if (this.indexBean.UserParams == null || this.indexBean.UserParams.size() < 4) {
            return new double[0][];
        }
        long[] high = IndexCaculator.getHighArray(length, klineBeanList);
        long[] low = IndexCaculator.getLowArray(length, klineBeanList);

        long[] vp = new long[length];
        // Bar 0 has no previous bar, so its movement stays 0.
        for(int i = 1; i < length; i++){
            vp[i] = Math.max(
                    Math.abs(high[i] - high[i - 1]),
                    Math.abs(low[i] - low[i - 1]));
        }

        long[] dmz = new long[length];
        long[] dmf = new long[length];
        for(int i = 1; i < length; i++){
            // When high + low is equal on both bars, neither side is credited.
            dmz[i] = (high[i] + low[i]) > (high[i - 1] + low[i - 1]) ? vp[i] : 0;
            dmf[i] = (high[i] + low[i]) < (high[i - 1] + low[i - 1]) ? vp[i] : 0;
        }

        int NZ = PbSTD.StringToInt(this.indexBean.UserParams.get(0));
        int NF = PbSTD.StringToInt(this.indexBean.UserParams.get(1));
        int M = PbSTD.StringToInt(this.indexBean.UserParams.get(2));
        int N = PbSTD.StringToInt(this.indexBean.UserParams.get(3));


        long[] sdmz = PbAnalyseFunc.SUM(dmz, length, NZ);
        // Both sums use NZ; NF is used only by the SMA below.
        long[] sdmf = PbAnalyseFunc.SUM(dmf, length, NZ);

        long[] ddz = new long[length];
        long[] ddf = new long[length];
        long[] ddi = new long[length];
        for(int i = NZ; i < length; i++){
            if (sdmz[i] + sdmf[i] != 0) {
                // Integer division truncates. Example: sums 30 and 10 give 7500 and 2500, so DDI
                // is 5000, shown as 0.5 at rate 10000.
                ddz[i] = sdmz[i] * DEFAULT_RATE  / (sdmz[i] + sdmf[i]);
                ddf[i] = sdmf[i] * DEFAULT_RATE  / (sdmz[i] + sdmf[i]);
                ddi[i] = ddz[i] - ddf[i];
            } else {
                // do nothing，ddz[i] = 0，ddf[i] = 0，ddi[i] = 0
            }
        }

        long[] dds = new long[length];
        // SMA's output is read back from dds, so the copy keeps ddi intact for row 0.
        System.arraycopy(ddi, 0, dds, 0, length);
        PbAnalyseFunc.SMA(dds, length, NF, M);

        double[] ddt = PbAnalyseFunc.MA2(dds, N);

        double[][] ret = new double[3][];
        ret[0] = IndexCaculator.changeLongToDouble(ddi);
        ret[1] = IndexCaculator.changeLongToDouble(dds);
        ret[2] = ddt;

        return ret;
    }

    @Override
    public String getIndexId() {
        return "DDI";
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] periodNums = new int[length];
        // UserParams is checked for null here, as in getIndexData.
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 4) {
            return periodNums;
        }
        int NZ = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int M = PbSTD.StringToInt(indexBean.UserParams.get(2));
        int N = PbSTD.StringToInt(indexBean.UserParams.get(3));
        periodNums[0] = NZ;
        // Each later row adds its smoothing period minus one to the previous warm-up. NZ 13, M 1
        // and N 5 give 13, 13 and 17.
        periodNums[1] = periodNums[0] + M - 1;
        periodNums[2] = periodNums[1] + N - 1;

        return periodNums;
    }

    @Override
    public List<String> getTitles(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return super.getTitles(data, validIndex, getDecimal(), DEFAULT_RATE);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data,validIndex,getDecimal(),DEFAULT_RATE);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stockRecord) {
        // Axis labels use 1 decimal and rate 10000, whatever the stock's settings.
        return super.getYCoordinates(maxvalue, minvalue, 1, DEFAULT_RATE);
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(-10000.0,
                10000.0), 0.0);
    }
}
