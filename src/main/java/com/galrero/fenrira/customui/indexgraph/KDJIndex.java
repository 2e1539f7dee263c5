/*
 * Computes K, D and J lines from the first count K-line records in long arithmetic scaled by
 * 10000. RSV uses the highest high and lowest low over up to N bars ending at each bar. K and D
 * are integer recursive averages weighted by M1 and M2, and J is 3K - 2D. Titles and y-axis labels
 * use the same 10000 scale.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机指标
 */
public class KDJIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(final int beginPosition, final int count, final ArrayList<PbKLineRecord> klineList, final int curcount) {

        int[] userParams = getUserParmas();
        if (null == userParams || userParams.length < 3) {
            return new double[][]{};
        }
        int N = userParams[0];
        int M1 = userParams[1];
        int M2 = userParams[2];

        long[] RSV = new long[count];
        long[] K = new long[count];
        long[] D = new long[count];
        long[] J = new long[count];

        int high;
        int low;
        int i, j;
        int min;
        for (i = 0; i < count; i++) {
            high = klineList.get(i).high;
            low = klineList.get(i).low;
            // Early bars look back over fewer bars; e.g. at i=2 with N=9 only bars 0 to 2 are
            // scanned.
            min = Math.min(i, N - 1);
            for (j = 0; j < min; j++) {
                high = Math.max(high, klineList.get(i - j - 1).high);
                low = Math.min(low, klineList.get(i - j - 1).low);
            }
            if (high - low > 0) {
                RSV[i] = (klineList.get(i).close - low) * 100L * 10000L / (high - low);
            } else {
                // A flat range sets RSV to 100 at the 10000 scale.
                RSV[i] = 100L * 10000L;
            }
        }

        K[0] = RSV[0];
        for (i = 1; i < count; i++) {
            // Integer recurrence that adds 1 before dividing; e.g. M1=3, previous K 500000 and RSV
            // 800000 give (1000000+800000+1)/3 = 600000.
            K[i] = (K[i - 1] * (M1 - 1) + RSV[i] + 1) / M1;
        }
        D[0] = K[0];
        for (i = 1; i < count; i++) {
            D[i] = (D[i - 1] * (M2 - 1) + K[i] + 1) / M2;
        }
        for (i = 0; i < count; i++) {
            J[i] = 3 * K[i] - 2 * D[i];
        }

        return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{K, D, J});
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord dStockRecord) {
        return super.getYCoordinates(maxValue, minValue, dStockRecord.PriceDecimal, 10000);
    }

    @Override
    public List<String> getTitles(double[][] data, int position, PbStockRecord dStockRecord) {
        return super.getTitles(data, position, 2, 10000);
    }

    @Override
    public String getIndexId() {
        return "KDJ";
    }

}
