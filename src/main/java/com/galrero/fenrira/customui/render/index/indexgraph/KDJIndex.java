/*
 * Computes K, D and J on long integers scaled by a rate of 10000. The window length and the two
 * smoothing lengths come from the inherited integer user parameters, and the three rows are then
 * converted to doubles.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class KDJIndex extends BaseIndexImpl {

    private int rate = 10000;

    @Override
    public String getIndexId() {
        return IDS.KDJ;
    }

    @Override
    public List<String> getTitles(double[][] numresult, int justone, PbStockRecord mStockInfo) {
        return super.getTitles(numresult, justone, getDecimal(), rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] numresult, int justone, PbStockRecord stockInfo) {
        return getFormatTitleStrings(numresult, justone, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stockInfo) {
        return super.getYCoordinates(maxvalue, minvalue, stockInfo.PriceDecimal, rate);
    }

    @Override
    public double[][] getIndexData(int ktotalnum, ArrayList<PbKLineRecord> stockDatas) {
        setRate(rate);
        int[] peri = getUserParams();
        if (peri == null || peri.length < 3) {
            return new double[0][];
        }
        int M = peri[0];
        int S1 = peri[1];
        int S2 = peri[2];
        //RSV:=(当日收盘-N日内最低值)/(N日内最高值-N日内最低值)*100，如果N日内最高值-N日内最低值=0，则RSV=100
        long RSV[] = new long[ktotalnum];
        long K[] = new long[ktotalnum];
        long D[] = new long[ktotalnum];
        long J[] = new long[ktotalnum];
        for (int i = 0; i < ktotalnum; i++) {
            long h = stockDatas.get(i).high;
            long l = stockDatas.get(i).low;
            // The window covers the current bar plus up to M-1 earlier ones, fewer near the start:
            // with M of 9 at bar 3 it spans bars 0 to 3, and M of 1 or less uses only the current
            // bar.
            int num = Math.min(i, M - 1);
            for (int j = 0; j < num; j++) {
                h = Math.max(h, stockDatas.get(i - j - 1).high);
                l = Math.min(l, stockDatas.get(i - j - 1).low);
            }
            long c = h - l;
            if (c > 0) {
                // Close 105 in a 100 to 110 range gives 500000, which is 50 at a rate of 10000.
                RSV[i] = (stockDatas.get(i).close - l) * 100 * rate/c;
            } else {
                RSV[i] = 100 * rate;
            }
        }
        //K:=SMA(RSV,S1,1)
        if (ktotalnum > 0) {
            // The first bar has no history, so K starts from RSV itself and D starts from that K.
            K[0] = RSV[0];
        }
        for (int i = 1; i < ktotalnum; i++) {
            // Integer division truncates after adding 1: previous K 500000, RSV 800000 and S1 of 3
            // give 1800001 / 3 = 600000. S1 and S2 must not be 0, or ArithmeticException is
            // thrown.
            K[i] = (K[i - 1] * (S1 - 1) + RSV[i] + 1) / S1;
        }

        //D:=SMA(K,S2,1)
        if (ktotalnum > 0) {
            D[0] = K[0];
        }
        for (int i = 1; i < ktotalnum; i++) {
            D[i] = (D[i - 1] * (S2 - 1) + K[i] + 1) / S2;
        }

        //J:=3*K-2*D
        for (int i = 0; i < ktotalnum; i++) {
            // J can leave the scaled 0–100 range; K 800000 and D 500000 give 1400000.
            J[i] = 3 * K[i] - 2 * D[i];
        }
        return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{K, D, J});
    }

}
