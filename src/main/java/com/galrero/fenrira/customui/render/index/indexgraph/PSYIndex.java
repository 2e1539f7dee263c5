/*
 * Computes the psychological line: the percentage of the last N bars whose close rose from the bar
 * before, plus a moving average of it over M. Values are stored multiplied by a rate of 10000, and
 * the same rate is passed to title and axis formatting. The 80 and 20 reference band is also
 * scaled by this rate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class PSYIndex extends BaseIndexImpl
{
    /**
     * The stored PSY is the percentage times 10000, so 50% becomes 500000.
     */
    public int rate = 10000;    //默认万分之一

    public PSYIndex()
    {
        super();
    }

    @Override
    public List<String> getTitles(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        return super.getTitles(pData, iIndex, getDecimal(), rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] pData,
                                              int iIndex, PbStockRecord stockData)
    {
        return getFormatTitleStrings(pData, iIndex, getDecimal(), rate);
    }

    //PSY=COUNT(CLOSE>REF(CLOSE,1),N)/N*100;
    //PSYMA:MA(PSY,M);
    @Override
    public double[][] getIndexData(int iLineCount,
                                   final ArrayList<PbKLineRecord> pKlineDatas)
    {
        setRate(rate);
        int[] params = getUserParams();
        double[][] psy = {};
        if (params == null || params.length < 2)
        {
            return psy;
        }

        // Both N and M are read, so this needs at least two parameters, as the check above
        // requires.
        int N = params[0];
        int M = params[1];

        double[] iPSY = new double[iLineCount];
        for (int i = 1; i < iLineCount; i++)
        {
            int count = 0;
            // Counts rising closes among the last N bars that have a predecessor. Early bars use
            // fewer comparisons but still divide by N; for example, bar 3 with N = 12 compares at
            // most 3 pairs.
            for (int j = 0; j < N && j <= i - 1; j++)
            {
                if (pKlineDatas.get(i - j).close > pKlineDatas.get(i - j - 1).close)
                    count++;
            }
            // Example: 6 rises with N = 12 give 0.5 × 100 × 10000 = 500000. Bar 0 stays 0.
            iPSY[i] = (count * 1.0 / N) * 100 * rate;
        }

        double[] PSY_MA = PbAnalyseFunc.MA2(iPSY, M);

        psy = new double[][]{iPSY, PSY_MA,};

        return psy;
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

        // The PSY line starts at bar 1. The MA line's period is 1 + M - 1 = M; for example, M = 6
        // gives 6.
        res[0] = 1;
        if (iIndexDataSize >= 2 && params.length >= 2)
        {
            res[1] = res[0] + params[1] - 1;
        }

        return res;
    }

    @Override
    public String[] getYCoordinates(double dPosMax, double dPosMin, PbStockRecord stockData)
    {
        return super
                .getYCoordinates(dPosMax, dPosMin, 0, rate);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue()
    {
        // Band levels in stored units: 800000 and 200000 with a rate of 10000. The third value is
        // 0.0.
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(rate * 80.0, rate * 20.0), 0.0);
    }

    @Override
    public String getIndexId()
    {
        return "PSY";
    }

}
