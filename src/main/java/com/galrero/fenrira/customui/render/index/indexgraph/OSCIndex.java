/*
 * Computes an oscillator of close against its short moving average. The gap is scaled by 100 and
 * smoothed with an EMA over the second parameter, and both lines are returned. Title and Y-axis
 * formatting scale by the record's PriceRate only.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class OSCIndex extends BaseIndexImpl
{
    /**
     * Only passed to setRate. The title and axis formatting here use PriceRate without it.
     */
    public int rate = 10;//默认10倍

    public OSCIndex()
    {
        super();
    }

    @Override
    public List<String> getTitles(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        return super.getTitles(pData, iIndex, getDecimal(), stockData.PriceRate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] pData,
                                              int iIndex, PbStockRecord stockData)
    {
        return getFormatTitleStrings(pData, iIndex, getDecimal(), stockData.PriceRate);
    }


    @Override
    public double[][] getIndexData(int iLineCount,
                                   final ArrayList<PbKLineRecord> pKlineDatas)
    {
        setRate(rate);

        int[] params = getUserParams();
        double[][] osc = {};

        // Both periods are needed, so fewer than two parameters give an empty result.
        if (params == null || params.length < 2)
        {
            return osc;
        }

        int sPeriod = params[0];
        int lPeriod = params[1];
        double[] midle = new double[iLineCount];

        long[] ccls = IndexCaculator.getCloseArray(iLineCount, pKlineDatas);
        double[] MA = PbAnalyseFunc.MA2(ccls, sPeriod);
        // Entries before the first full MA window stay 0. For example, a close of 1050 against an
        // MA of 1000 gives 5000.
        for (int i = sPeriod - 1; i < iLineCount; i++)
        		midle[i] = (ccls[i] - MA[i]) * 100;
        
		// The EMA runs over the whole series, including its leading zeros.
		double[] iOSC = PbAnalyseFunc.EMA2(midle, lPeriod);

        osc = new double[][]{midle, iOSC};
        return osc;
    }

    @Override
    public int[] getPeriodParams(int iIndexDataSize)
    {
        int[] params = getUserParams();

        int[] res = new int[iIndexDataSize];

        if (params == null || params.length < 1)
        {
            return res;
        }
        // Example: a short period of 10 gives 9 for the OSC line and 10 for its EMA line.
        res[0] = params[0] - 1;
        if (iIndexDataSize >= 2)
        {
            res[1] = res[0] + 1;
        }
        return res;
    }

    @Override
    public String[] getYCoordinates(double dPosMax, double dPosMin, PbStockRecord stockData)
    {
        return super
                .getYCoordinates(dPosMax, dPosMin, 0, stockData.PriceRate);
    }

    @Override
    public String getIndexId()
    {
        return "OSC";
    }

}
