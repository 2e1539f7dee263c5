/*
 * Computes a rate-of-change line and its moving average from closing prices, using two user
 * parameters: the lookback distance and the averaging length. Values are carried multiplied by
 * rate (10000), and the title, label and y-axis overrides all pass that same rate so displayed
 * numbers read as percentages. getPeriodParams reports how many leading bars each of the two lines
 * needs.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ROCIndex extends BaseIndexImpl {
    /**
     * Scale shared by every override; results below are built with a factor of 1,000,000, so
     * dividing by this rate gives a percentage.
     */
    private static final int rate = 10000;

    /**
     * 获取所有曲线的内容
     */
    @Override
    public List<String> getFormatTitleStrings(double[][] IndexData, int indexNum, PbStockRecord stock) {
        return getFormatTitleStrings(IndexData, indexNum, getDecimal(), rate);
    }

    @Override
    public List<String> getTitles(double[][] IndexData, int indexNum, PbStockRecord stock) {
        return super.getTitles(IndexData, indexNum, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> kLineDataList) {
        // Set before the parameter check so later formatting uses the rate even when no lines are
        // produced.
        setRate(rate);
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 2) {
            return new double[0][];
        }
        // start is how many bars back each close is compared with, days is the moving-average
        // length for the second line.
        int start = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int days = PbSTD.StringToInt(indexBean.UserParams.get(1));

        long[] close = IndexCaculator.getCloseArray(iCount, kLineDataList);
        double[] result = new double[iCount];
        // Bars before start, and bars whose earlier close is 0, stay 0. Example: close 110 against
        // 100 start bars back gives 10*1000000/100 = 100000, which reads as 10 after dividing by
        // rate.
        for (int i = start; i < iCount; i++) {
            int index = i - start;
            if (close[index] != 0) {
                result[i] = ((close[i] - close[index]) * 1000000.0) / close[index];
            }
        }
        return new double[][]{
                result
                , PbAnalyseFunc.MA2(result, days)
        };
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periods = new int[count];
        int[] params = getUserParams();
        if (params == null || params.length < 2) {
            return periods;
        }
        // Example: params 12 and 6 give 12 for the ROC line and 12+6-1 = 17 for its average.
        int start = params[0];
        int dasys = params[1];
        if (count >= 2) {
            periods[0] = start;
            periods[1] = start + dasys - 1;
        }
        return periods;
    }


    @Override
    public String getIndexId() {
        return "ROC";
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // No fixed ceiling or floor pair, only the value 0.
        return new Pair<>(null, 0.0);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, int decimal, int unit) {
        // The passed decimal and unit are replaced: one decimal place and this class's rate.
        return super.getYCoordinates(maxvalue, minvalue, 1, rate);
    }
}
