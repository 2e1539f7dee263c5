/*
 * Computes the MACD triple from the close prices of the first count K-line records. DIF is EMA2
 * with the first user period minus EMA2 with the second, DEA is EMA2 of DIF with the third, and
 * the bar value is twice DIF minus DEA. Values stay in raw price units, so titles and axis labels
 * format them with the stock's PriceRate. With fewer than three parameters the result is empty.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数平滑异同移动平均线
 */
public class MACDIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(final int beginPosition, final int count, final ArrayList<PbKLineRecord> klineList, final int curcount) {

        int[] userParams = getUserParmas();

        if (null == userParams || userParams.length < 3) {
            return new double[][]{};
        }

        double[] DIF = new double[count];

        long[] closes = IndexCaculator.getCloseArray(count, klineList);
        double[] MACDShort = PbAnalyseFunc.EMA2(closes, userParams[0]);
        double[] MACDLong = PbAnalyseFunc.EMA2(closes, userParams[1]);
        for (int i = 0; i < count; i++) {
            DIF[i] = MACDShort[i] - MACDLong[i];
        }

        double[] DEA = PbAnalyseFunc.EMA2(DIF, userParams[2]);

        double[] MACD = new double[count];
        for (int i = 0; i < count; i++) {
            // Example: DIF 12 and DEA 9 give a bar value of 6.
            MACD[i] = (DIF[i] - DEA[i]) * 2;
        }

        return new double[][]{DIF, DEA, MACD};
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, final PbStockRecord dStockRecord) {

        return super.getYCoordinates(maxValue, minValue, dStockRecord.PriceDecimal, dStockRecord.PriceRate);
    }

    @Override
    public List<String> getTitles(double[][] indexData, int position, final PbStockRecord dStockRecord) {

        // Titles use four decimals, while the axis uses PriceDecimal.
        return super.getTitles(indexData, position, 4, dStockRecord.PriceRate);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {

        // No high/low pair is set; only 100.0 is given as the second element.
        return new Pair<Pair<Double, Double>, Double>(null, 100.0);
    }

    @Override
    public String getIndexId() {
        return "MACD";
    }

    @Override
    public int[] getPeriodParams(final int resultLen) {
        int[] userParams = getUserParmas();

        int[] peroids = new int[resultLen];
        if (null == userParams || userParams.length < 3)
            return peroids;

        // Three entries are written when parameters are present, so a resultLen below 3 throws
        // ArrayIndexOutOfBoundsException.
        peroids[0] = 1;
        peroids[1] = 1;
        peroids[2] = 1;

        return peroids;
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }
}
