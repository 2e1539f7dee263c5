/*
 * Computes one BIAS line per user parameter: how far each close lies from its MA2 over that
 * period, as a percentage multiplied by percentScale. getRangeValue and the formatting methods use
 * the same scale, and the axis labels are given one decimal.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class BIASIndex extends BaseIndexImpl {
    /**
     * Multiplier on the percentage, so a 2.5% bias is stored as 250.
     */
    public int percentScale = 100;

    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords) {
        setRate(percentScale);
        int[] param = getUserParams();
        if (param == null || param.length < 1) {
            return new double[0][];
        }
        double[][] aryBIAS = new double[param.length][nCount];

        double[] MA = null;

        long[] aryClose = IndexCaculator.getCloseArray(nCount, aryRecords);

        for (int i = 0; i < param.length; i++) {
            MA = PbAnalyseFunc.MA2(aryClose, param[i]);// 先取得收盘价的移动平均数组

            for (int k = 0; k < nCount; k++) {
                // Bars whose average is 0 keep a bias of 0. Example: close 1025 against an average
                // of 1000 gives 100 * 25 * 100 / 1000 = 250.
                if (MA[k] != 0) {
                    aryBIAS[i][k] = 100 * (aryClose[k] - MA[k]) * percentScale / MA[k];
                }
            }
        }
        return aryBIAS;
    }

    @Override
    public String getIndexId() {
        return "BIAS";
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The second element, 10000, is the stored value of a 100% bias; the first is left null.
        return new Pair<Pair<Double, Double>, Double>(null, percentScale * 100d);
    }

    @Override
    public String[] getYCoordinates(double topValue, double bottomValue, PbStockRecord stock) {
        return super.getYCoordinates(topValue, bottomValue, 1, percentScale);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stock) {
        return getFormatTitleStrings(data, index, getDecimal(), percentScale);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stock) {
        return super.getTitles(data, index, getDecimal(), percentScale);
    }
}
