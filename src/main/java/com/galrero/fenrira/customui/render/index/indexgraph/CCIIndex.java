/*
 * Computes CCI from each bar's typical price, (high + low + close) / 3. The value is the price's
 * distance from the N-bar MA2, divided by 0.015 times the mean absolute deviation from AVEDEV, and
 * scaled by 10000 so titles and axis text can divide by the same rate. The title and axis
 * overrides replace the stock's price decimals and rate with getDecimal() and 10000.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class CCIIndex extends BaseIndexImpl {

    private static final int DEFAULT_RATE = 10000;

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> records) {
        setRate(DEFAULT_RATE);
        long[] value = new long[length];
        PbKLineRecord kLineRecord = null;
        for (int i = 0; i < length; i++) {
            kLineRecord = records.get(i);
            // Integer division truncates the typical price, which stays in raw price units.
            value[i] = (kLineRecord.high + kLineRecord.low + kLineRecord.close) / 3;
        }
        double[] cci;
        cci = new double[length];
        long[] dev = new long[length];
        int n = PbSTD.StringToInt(indexBean.UserParams.get(0));
        // AVEDEV's output is read back from dev, so it works on a copy and value keeps the typical
        // prices for the numerator.
        System.arraycopy(value, 0, dev, 0, cci.length);
        double[] ma = PbAnalyseFunc.MA2(value, n);
        PbAnalyseFunc.AVEDEV(dev, length, n);
        for (int i = 0; i < length; i++) {
            if (dev[i] != 0) {
                // Example: typical price 105, MA 100 and deviation 5 give 5 * 10000 / 0.075 ≈
                // 666667, shown as 66.67 after dividing by 10000.
                cci[i] = 1.0 * (value[i] - ma[i]) * DEFAULT_RATE  / (0.015 * dev[i]);
            } else {
                // dev[i] == 0，即，最高价，最低价，收盘价，在所取序列里均相同
                // do nothing，此处，cci[i]默认值为0
            }
        }
        return new double[][]{cci};
    }

    @Override
    public String getIndexId() {
        return "CCI";
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] periodNums = new int[length];
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.isEmpty()) {
            return periodNums;
        }
        // Sets only the single output's warm-up, as N - 1 without clamping.
        if (length >= 1)
            periodNums[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
        return periodNums;
    }

    @Override
    public List<String> getTitles(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return super.getTitles(data, validIndex, getDecimal(), DEFAULT_RATE);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data,validIndex, getDecimal(), DEFAULT_RATE);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxvalue,minvalue,0,DEFAULT_RATE);
    }
}
