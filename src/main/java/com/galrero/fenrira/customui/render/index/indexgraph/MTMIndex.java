/*
 * Computes momentum as the change in close over the user's period, scaled by a rate of 10. Each
 * further parameter adds a moving average of that momentum. Title and Y-axis formatting receive
 * the record's PriceRate multiplied by the same rate, so both scalings are taken into account.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class MTMIndex extends BaseIndexImpl
{
    public int rate = 10;//默认10倍

    public MTMIndex()
    {
        super();
    }

    @Override
    public List<String> getTitles(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        // The divisor combines the record's price scale with this index's own factor of 10. A null
        // stockData would fail here.
        return super.getTitles(pData, iIndex, getDecimal(), stockData.PriceRate * rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] pData,
                                              int iIndex, PbStockRecord stockData)
    {
        return getFormatTitleStrings(pData, iIndex, getDecimal(), stockData.PriceRate * rate);
    }

    @Override
    public double[][] getIndexData(int iLineCount,
                                   final ArrayList<PbKLineRecord> pKlineDatas)
    {
        int[] params = getUserParams();
        setRate(rate);

        double[][] mtm = {};

        if (params == null || params.length < 1)
        {
            return mtm;
        }

        int period = params[0];
        // One output row per parameter: row 0 is the raw momentum and each later row is an MA of
        // it.
        mtm = new double[params.length][];

        long[] mtmData = new long[iLineCount];

        // Bars before the period stay 0. For example, with period 12, bar 12 is close[12] -
        // close[0], times 10.
        for (int i = period; i < iLineCount; i++)
        {
            mtmData[i] = (pKlineDatas.get(i).close - pKlineDatas
                    .get(i - period).close) * rate;
        }

        mtm[0] = IndexCaculator.changeLongToDouble(mtmData);

        for (int i = 1; i < params.length; i++)
        {
            // The MA runs over the long array, including its leading zeros.
            mtm[i] = PbAnalyseFunc.MA2(mtmData, params[i]);
        }

        return mtm;
    }

    /**
     * 关于周期的说明,MTM参数有两个，其中第一个参数为公式的周期，而第二个参数为其他线的MA周期。但是我们计算出来的是除去MA后的所有数据，
     * 而我们给出的计算参数是第一个参数，因此也就存在了因为其他的MA线而引起的周期的加长。
     */
    @Override
    public int[] getPeriodParams(int iIndexDataSize)
    {
        int[] res = new int[iIndexDataSize];
        int[] params = getUserParams();
        if (params == null || params.length < 1)
        {
            return res;
        }
        // Example: parameters 12 and 6 give periods 12 and 12 + 6 - 1 = 17.
        res[0] = params[0];
        if (iIndexDataSize >= 2)
        {
            res[1] = params[0] + params[1] - 1;
        }

        return res;
    }

    @Override
    public String[] getYCoordinates(double dPosMax, double dPosMin, PbStockRecord stockData)
    {
        // Axis labels use zero decimals, unlike the titles, which use getDecimal().
        return super
                .getYCoordinates(dPosMax, dPosMin, 0, stockData.PriceRate * rate);
    }

    @Override
    public String getIndexId()
    {
        return "MTM";
    }
}
