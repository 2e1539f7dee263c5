/*
 * Computes one AMV line per user parameter: the volume-weighted mean of each bar's (open + close)
 * / 2 over that many bars, multiplied by volumeScale. Price times volume and raw volume are each
 * summed over the window with PbAnalyseFunc.SUM, then divided. The formatting methods hand the
 * base class stock.PriceRate * volumeScale, covering both the price scale of the records and this
 * extra factor.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * AMV指标算法实现
 */
public class AMVIndex extends BaseIndexImpl
{
    /**
     * Extra multiplier on AMV values; with 10, a mean of 17.5 in record price units is stored as
     * 175.
     */
    public int volumeScale = 10;

    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords)
    {
        setRate(volumeScale);
        int[] param = getUserParams();// userparams
        if (param == null || param.length < 1)
        {
            return new double[0][];
        }
        // One row per parameter, so any number of periods is accepted; entries before param[i] - 1
        // in a row stay 0.
        double[][] newReturnValues = new double[param.length][nCount];
        double[] nAMV = new double[nCount];
        double[] nVolume = new double[nCount];

        double nPrice = 0;
        for (int nPosIdx = 0; nPosIdx < nCount; nPosIdx++)
        {
            // Dividing by 2.0 keeps the half unit, e.g. open 101 and close 102 give 101.5 rather
            // than 101.
            nPrice = (aryRecords.get(nPosIdx).open
                    + aryRecords.get(nPosIdx).close) / 2.0;
            nAMV[nPosIdx] += nPrice * aryRecords.get(nPosIdx).volume;

            nVolume[nPosIdx] = aryRecords.get(nPosIdx).volume;
        }

        double[] nValueTemp1 = null;
        double[] nValueTemp2 = null;

        for (int i = 0; i < param.length; i++)
        {
            nValueTemp1 = PbAnalyseFunc.SUM(nAMV, nCount, param[i]);
            nValueTemp2 = PbAnalyseFunc.SUM(nVolume, nCount, param[i]);

            for (int nPosIdx = param[i] - 1; nPosIdx < nCount; nPosIdx++)
            {
                // Windows whose total volume is 0 stay at 0 instead of dividing by zero.
                if (nValueTemp2[nPosIdx] != 0)
                {
                    // Example: prices 10 and 20 with volumes 100 and 300 give (1000 + 6000) / 400
                    // = 17.5, stored as 175.
                    newReturnValues[i][nPosIdx] = volumeScale * nValueTemp1[nPosIdx] / nValueTemp2[nPosIdx];
                }
            }
        }
        return newReturnValues;
    }

    @Override
    public String getIndexId()
    {
        return "AMV";
    }

    @Override
    public String[] getYCoordinates(double topValue, double bottomValue, PbStockRecord stock)
    {
        return super.getYCoordinates(topValue, bottomValue, 0, stock.PriceRate * volumeScale);
    }


    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stock)
    {
        return super.getTitles(data, index, getDecimal(), stock.PriceRate * volumeScale);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stock)
    {
        return super.getFormatTitleStrings(data, index, getDecimal(), stock.PriceRate * volumeScale);
    }
}
