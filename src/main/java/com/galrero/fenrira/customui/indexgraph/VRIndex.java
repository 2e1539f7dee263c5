/*
 * Computes a single volume-ratio line. For each bar it sums the volume of up-closing bars and of
 * all other bars over the preceding window. It returns their ratio times 100, multiplied by the
 * scale field. getPeriodParams reports the window length as the warm-up, and the title and axis
 * overrides format with the same scale.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class VRIndex extends BaseIndexImpl {

    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        int[] userParams = getUserParmas();
        if ((userParams != null) && (userParams.length >= 1)) {
            int i, j;

            int nCaculatePeriod = userParams[0];
            double[] vr_arrayPrice = new double[showKLineNum];
            // Starting at the period keeps the lookup at nCloseAvg - 1 at or above index 0. With
            // period 3, bar 3 compares closes 3/2, 2/1 and 1/0. Earlier bars stay 0. Closes are
            // read directly from records up to index showKLineNum - 1.
            for (i = nCaculatePeriod; i < showKLineNum; i++) {

                double AV = 0, BV = 0;
                int nCloseAvg;

                nCloseAvg = i;
                for (j = 0; j < nCaculatePeriod; j++) {
                    long close1 = records.get(nCloseAvg - 1).close;
                    long close2 = records.get(nCloseAvg).close;
                    long volume = records.get(nCloseAvg).volume;
                    // Unchanged closes count toward BV along with falling ones.
                    if (close2 > close1) {
                        AV += volume;
                    } else {
                        BV += volume;
                    }
                    nCloseAvg--;

                }
                // When BV is 0 the entry stays 0. Example: AV 300 and BV 200 give 1.5 * 100 *
                // 10000 = 1500000.
                if (BV != 0) {
                    vr_arrayPrice[i] = AV / BV * 100 * scale;
                }

            }

            return new double[][]{vr_arrayPrice};
        }
        return new double[0][];
    }

    @Override
    public int[] getPeriodParams(int indicatorSize) {
        int[] userParams = getUserParmas();
        int[] params = new int[indicatorSize];
        if ((userParams != null) && (userParams.length >= 1)) {
            params[0] = userParams[0];
        }

        return params;
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, 2, scale);
    }

    @Override
    public String[] getYCoordinates(double digistMaxValue, double digistMinValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(digistMaxValue, digistMinValue, stockRecord.PriceDecimal, scale);
    }

    @Override
    public String getIndexId() {
        return "VR";
    }

    /**
     * getIndexData, getTitles and getYCoordinates all read the current value of this field.
     */
    public int scale = 10000;

}
