/*
 * Computes percent-range oscillator lines from highs, lows and closes, one line per output id,
 * each using the user period at the same position. Values are multiplied by the scale field. They
 * are 0 when the close equals the period high and -100 * scale when it equals the period low.
 * getRangeValue, getTitles and getYCoordinates express their numbers in that same scale.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class WRIndex extends BaseIndexImpl {

    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        String[] outputIds = getOutPutIds();
        int[] userParams = getUserParmas();
        if ((userParams != null) && (userParams.length >= 1)) {
            // The line count comes from the output ids, and one user period is copied for each.
            // userParams therefore needs at least as many entries as there are output ids.
            int length = outputIds.length;
            int[] nPriceParams = new int[length];
            for (int k = 0; k < length; k++) {
                nPriceParams[k] = userParams[k];
            }
            double[][] result = new double[length][showKLineNum];
            long[] highs = IndexCaculator.getHighArray(showKLineNum, records);
            long[] lows = IndexCaculator.getLowArray(showKLineNum, records);
            long[] closes = IndexCaculator.getCloseArray(showKLineNum, records);

            for (int i = 0; i < length; i++) {
                int period = nPriceParams[i];
                double HHV_ArrayPrice[] = PbAnalyseFunc.HHV2(highs, period);
                double LLV_ArrayPrice[] = PbAnalyseFunc.LLV2(lows, period);
                for (int j = 0; j < showKLineNum; j++) {
                    // A flat window, where the high equals the low, leaves the entry at 0.
                    if ((HHV_ArrayPrice[j] - LLV_ArrayPrice[j]) != 0) {
                        // Example: highest high 110, lowest low 100 and close 105 give 10000 *
                        // -100 * 5 / 10 = -500000, which is -50.
                        result[i][j] = scale * (-100.0) * (HHV_ArrayPrice[j] - closes[j]) / (HHV_ArrayPrice[j] - LLV_ArrayPrice[j]);
                    }
                }
            }
            return result;
        }
        return new double[0][];
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // All three values are multiplied by scale so they share the data's units. With scale
        // 10000 the two levels are -200000 and -800000.
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(-20.0 * scale, -80.0 * scale), 10.0 * scale);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        // Titles are formatted with the same scale as the data, so the scale passed here
        // matches the one used for the values.
        return super.getTitles(data, index, 2, (int) scale);
    }

    @Override
    public String[] getYCoordinates(double digistMaxValue, double digistMinValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(digistMaxValue, digistMinValue, stockRecord.PriceDecimal, (int) scale);
    }

    @Override
    public String getIndexId() {
        return "WR";
    }

    /**
     * Stored as a long, and the base title and axis formatters receive it cast to int.
     */
    public long scale = 10000;
}
