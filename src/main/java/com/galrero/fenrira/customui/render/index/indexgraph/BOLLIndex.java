/*
 * Computes Bollinger-style bands from closing prices: a middle row from MA2 over N bars, and upper
 * and lower rows offset from it by STD times a multiplier. getUserParams stores the multiplier as
 * an int scaled by paramScale, and getIndexData divides it back before passing the close array to
 * computeBands. Where a bar's middle value is not positive, the band repeats the previous bar's
 * value. The first N-1 bars of all three rows are zeroed.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class BOLLIndex extends BaseIndexImpl {
    /**
     * Carries a fractional multiplier through the int[] params. A user value of 2.5 becomes 250 in
     * getUserParams and 2.5 again in getIndexData. Digits past the second decimal are lost by the
     * int cast.
     */
    public float paramScale = 100;
    private double[][] computeBands(int length, int n, float p,
                                                    double[][] dBoll,
                                                    long[] close) {
        // Replaces the row the caller allocated with the MA2 result; rows 1 and 2 are filled in
        // place.
        dBoll[0] = PbAnalyseFunc.MA2(close, n);
        long[] md = PbAnalyseFunc.STD(close,length,n);
        dBoll[1][0] = 0;

        for (int i = 1; i < length; i++) {
            if ( dBoll[0][i] > 0) {
                dBoll[1][i] = dBoll[0][i] + md[i] * p;
            } else {
                dBoll[1][i] = dBoll[1][i -1];
            }
        }
        dBoll[2][0] = 0;

        for (int i = 1; i < length; i++) {
            if ( dBoll[0][i] > 0) {
                dBoll[2][i] = dBoll[0][i] - md[i] * p;
            } else {
                dBoll[2][i] = dBoll[2][i -1];
            }
        }

        // Blanks the warm-up bars. With N = 20, entries 0 to 18 of every row become 0.
        for(int i = 0;i < 3; i++){
            for(int j = 0; j < n - 1; j++){
                dBoll[i][j] = 0;
            }
        }
        return dBoll;
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> kLineBeanList) {
        int[] params = getUserParams();
        if (params == null || params.length < 2) {
            return new double[0][];
        }
        int n = params[0];
        int p = params[1];
        double[][] aBoll = new double[3][length];
        // With fewer bars than N, the three rows stay all zero.
        if (length >= n) {
            float fp = (float)(p * 1.0/paramScale);
            long[] close = IndexCaculator.getCloseArray(length, kLineBeanList);
            return computeBands(length, n, fp, aBoll, close);
        } else {
            return aBoll;
        }
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] periodNums = new int[length];
        if (indexBean == null || indexBean.UserParams == null) {
            return periodNums;
        }
        for (int i = 0;i<length;i++){
            // Every output shares the first parameter's warm-up. N = 20 gives 19 for each entry,
            // and a parameter below 1 gives 0.
            periodNums[i] = Math.max(PbSTD.StringToInt(this.indexBean.UserParams.get(0))-1,0);
        }
        return periodNums;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<>(null, 6000.0);
    }

    @Override
    public String getIndexId() {
        return "BOLL";
    }

    @Override
    public int[] getUserParams() {
        if (this.indexBean != null) {
            List<String> listParam = this.indexBean.UserParams;
            if (listParam != null) {
                int[] res = new int[listParam.size()];
                res[0] = (int) PbSTD.StringToValue(this.indexBean.UserParams.get(0));
                res[1] = (int) (paramScale * PbSTD.StringToValue(this.indexBean.UserParams.get(1)));
                return res;
            }
        }
        return new int[0];
    }
}
