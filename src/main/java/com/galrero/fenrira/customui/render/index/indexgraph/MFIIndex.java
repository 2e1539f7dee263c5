/*
 * Builds a money flow index line from K-line records. It takes each bar's typical price and counts
 * its money flow as positive or negative against the previous bar's typical price. It sums each
 * side over the user's period and maps their ratio onto a 0–100 scale. The result is stored
 * multiplied by a fixed rate of 100, and the title and axis formatting are given that same rate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class MFIIndex extends BaseIndexImpl
{
    /**
     * Scale factor for the stored MFI values: a reading of 75 is stored as 7500. getIndexData
     * hands it to setRate, and the title and Y-axis methods pass it to the base formatting.
     */
    private final static int rate = 100;

    public MFIIndex()
    {
        super();
    }

    @Override
    public List<String> getTitles(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        return super.getTitles(pData, iIndex, getDecimal(), rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        return getFormatTitleStrings(pData, iIndex, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int iLineCount, ArrayList<PbKLineRecord> pKlineDatas)
    {
        // Called before the parameter check, so the rate is set even when an empty result is
        // returned.
        setRate(rate);
        int[] params = getUserParams();
        double[][] mfi = {};
        // Without a period parameter no line is produced: the caller gets a zero-length array.
        if (params == null || params.length < 1)
        {
            return mfi;
        }

        int period = params[0];
        double[] tp = new double[iLineCount];

        for (int i = 0; i < iLineCount; i++)
        {
            PbKLineRecord pKlineRecord = pKlineDatas.get(i);
            // Typical price, for example high 12, low 9 and close 10.5 give 31.5 / 3 = 10.5.
            tp[i] = (pKlineRecord.high + pKlineRecord.low + pKlineRecord.close) / 3;
        }
        double[] positiveMoneyStream = new double[iLineCount];
        double[] negativeMoneyStream = new double[iLineCount];
        // Aligns each bar with the previous bar's typical price, so index i compares tp[i] with
        // tp[i-1].
        double[] tpRef1 = PbAnalyseFunc.REF(tp, 1);
        for (int i = 0; i < iLineCount; i++)
        {
            // A bar whose typical price equals the previous one adds nothing to either stream,
            // because both branches below fall to zero.
            if (tp[i] > tpRef1[i])
            {
                positiveMoneyStream[i] = tp[i] * pKlineDatas.get(i).volume;
            }
            else
                positiveMoneyStream[i] = 0;

            if (tp[i] < tpRef1[i])
            {
                negativeMoneyStream[i] = tp[i] * pKlineDatas.get(i).volume;
            }
            else
                negativeMoneyStream[i] = 0;
        }
        // Rolling sums of each stream over the user's period, one value per bar.
        double[] positiveMoneySum = PbAnalyseFunc.SUM(positiveMoneyStream, iLineCount, period);
        double[] negativeMoneySum = PbAnalyseFunc.SUM(negativeMoneyStream, iLineCount, period);
        double[] mr = new double[iLineCount];//获得资金流量比率
        for (int i = 0; i < iLineCount; i++)
        {
            // With no negative flow in the window the ratio is taken as infinite when there is
            // positive flow, so the line reads 100, and as 0 otherwise, rather than dividing by zero.
            mr[i] = (negativeMoneySum[i] == 0) ? (positiveMoneySum[i] > 0 ? Double.POSITIVE_INFINITY : 0) : positiveMoneySum[i] / negativeMoneySum[i];
        }
        double[] mfiData = new double[iLineCount];
        for (int i = 0; i < iLineCount; i++)
        {
            // Maps the ratio onto 0–100 and scales it, for example sums 300 and 100 give mr 3,
            // then 100 - 100/4 = 75, stored as 7500; an infinite ratio gives 10000 and a zero
            // ratio gives 0.
            mfiData[i] = (100 - 100 / (mr[i] + 1.0)) * rate;
        }

        mfi = new double[][]{mfiData};
        return mfi;
    }

    @Override
    public String[] getYCoordinates(double dPosMax, double dPosMin, PbStockRecord stockData)
    {
        return super.getYCoordinates(dPosMax, dPosMin, getDecimal(), rate);
    }

    @Override
    public String getIndexId()
    {
        return "MFI";
    }

    @Override
    public int[] getPeriodParams(int oIndexDataSize)
    {
        // Only the first slot carries the period. Every other slot stays 0, and all slots stay 0
        // when no parameters are set.
        int[] periodArray = getUserParams();
        int[] res = new int[oIndexDataSize];

        if (periodArray == null || periodArray.length < 1)
        {
            return res;
        }
        res[0] = periodArray[0];
        return res;
    }
}
