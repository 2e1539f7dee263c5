/*
 * Computes VR for a single period n. For each bar from index n on, it sums the volume of the last
 * n bars into an up total when the close rose from the previous close, and into a down total
 * otherwise. The value is up/down*100, scaled by rate. The title and axis methods hand rate back
 * to the base class so the scaling can be undone for display.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * VR(容量比率)
 */
public class VRIndex extends BaseIndexImpl {
    /**
     * Scale factor for storing fractional ratios; it is passed to setRate and to the title and
     * axis formatters.
     */
    public int rate = 10000;

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int iIndex, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(values, iIndex, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int dataLength, ArrayList<PbKLineRecord> pRecord) {

        setRate(rate);

        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }
        int nParam1 = userParams[0];

        double[] array = new double[dataLength];
        // Starting at nParam1 keeps index - 1 at zero or above. For nParam1=3 and i=3, the pairs
        // read are (2,3), (1,2) and (0,1).
        for (int i = nParam1; i < dataLength; i++) {
            int index = i;
            int nP1 = 0;
            double dAVS = 0.0d;
            double dBVS = 0.0d;
            while (nP1 < nParam1) {
                double dPreClose = pRecord.get(index - 1).close;
                double dNowClose = pRecord.get(index).close;
                double dVol = pRecord.get(index).volume;
                // An unchanged close counts toward the down volume.
                if (dNowClose > dPreClose) {
                    dAVS += dVol;
                } else {
                    dBVS += dVol;
                }
                index--;
                nP1++;
            }
            // Bars whose down volume is zero stay 0. For example, AVS=300 and BVS=200 give
            // 1.5*100*10000 = 1,500,000.
            if (dBVS != 0.0) {
                array[i] = (dAVS / dBVS) * 100 * rate;
            }
        }

        return new double[][]{array};

    }

    @Override
    public String getIndexId() {
        return "VR";
    }

    @Override
    public int[] getPeriodParams(int outputCount) {
        int[] userParams = getUserParams();
        int[] result = new int[outputCount];
        if (userParams == null || userParams.length < 1) {
            return result;
        }
        // Only the first output gets the period as its offset; any other slots stay 0.
        result[0] = userParams[0];
        return result;
    }

    @Override
    public List<String> getTitles(double[][] values, int iIndex, PbStockRecord stockRecord) {
        return super.getTitles(values, iIndex, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0, rate);
    }
}
