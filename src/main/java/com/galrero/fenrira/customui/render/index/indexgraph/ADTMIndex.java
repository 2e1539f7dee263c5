/*
 * Computes the ADTM line and a signal line from bar opens, highs and lows, keeping ratios
 * multiplied by m_nScaleFactor. getIndexData builds per-bar strengths DTM and DBM from consecutive
 * opens, sums each over param[0] bars with PbAnalyseFunc.SUM, and turns the two sums into a signed
 * ratio whose MA2 over param[1] becomes the second line. The axis and title methods pass the same
 * m_nScaleFactor to the base class, and getPeriodParams reports where each line begins.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ADTMIndex extends BaseIndexImpl
{
    /**
     * Multiplier on the ADTM ratio, so a ratio of 0.25 is stored as 2500; it feeds setRate and
     * every formatting call, so changing it changes both together.
     */
    public int m_nScaleFactor = 10000;

    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords)
    {
        // Called before the parameter check, so the rate is set even when no series is returned.
        setRate(m_nScaleFactor);

        int[] param = getUserParams();
        // Both param[0], the summing window, and param[1], the MA2 period, are required; otherwise
        // the result holds no series.
        if (param == null || param.length < 2)
        {
            return new double[0][];
        }

        double dADTM[] = new double[nCount];
        int nDTM[] = new int[nCount];
        int nDBM[] = new int[nCount];

        int nStartPos = param[0];
        int nAdtmPeriod = param[1];

        // Starts at 1 because each bar compares its open with the previous one, so index 0 stays 0
        // in both arrays; a rising open gives only a DTM, a falling open only a DBM, and an
        // unchanged open gives 0 for both.
        for (int i = 1; i < nCount; i++)
        {
            int nOpen0 = aryRecords.get(i).open;
            int nOpen1 = aryRecords.get(i - 1).open;
            if(nOpen0 <= nOpen1)
            {
                nDTM[i] = 0;
            }
            else
            {
                // Example: open 100 after 95 with high 108 gives max(8, 5) = 8.
                nDTM[i] = Math.max(aryRecords.get(i).high - nOpen0, nOpen0 - nOpen1);
            }

            if(nOpen0 >= nOpen1)
            {
                nDBM[i] = 0;
            }
            else
            {
                // Example: open 95 after 100 with low 90 gives max(5, -5) = 5.
                nDBM[i] = Math.max(nOpen0 - aryRecords.get(i).low, nOpen0 - nOpen1);
            }
        }

        long[] nSumDTM = PbAnalyseFunc.SUM(nDTM, nCount, nStartPos);
        long[] nSumDBM = PbAnalyseFunc.SUM(nDBM, nCount, nStartPos);

        // Bars before nStartPos stay 0; the divisor is the larger of the two sums, and the sign
        // shows which is larger. Sums 300 and 100 give 200 / 300 * 10000 = 6666.67, and with them
        // swapped -6666.67.
        for (int i = nStartPos; i < nCount; i++)
        {
            if(nSumDTM[i] > nSumDBM[i])
            {
                if (0 != nSumDTM[i])
                {
                    dADTM[i] = (nSumDTM[i] - nSumDBM[i]) * 1.0 / nSumDTM[i] * m_nScaleFactor;
                }
            }
            else if(nSumDTM[i] == nSumDBM[i])
            {
                dADTM[i]= 0;
            }
            else
            {
                if (0 != nSumDBM[i])
                {
                    dADTM[i] = (nSumDTM[i] - nSumDBM[i]) * 1.0 / nSumDBM[i] * m_nScaleFactor;
                }
            }
        }


        double[][] newReturnValues = new double[2][];
        newReturnValues[0] = dADTM;
        // MA2 runs over the whole dADTM array, including the zero entries before nStartPos.
        newReturnValues[1] = PbAnalyseFunc.MA2(dADTM, nAdtmPeriod);
        return newReturnValues;
    }

    @Override
    public String getIndexId()
    {
        return "ADTM";
    }

    @Override
    public String[] getYCoordinates(double topValue, double bottomValue, PbStockRecord stock)
    {
        return super.getYCoordinates(topValue, bottomValue, 1, m_nScaleFactor);
    }


    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stock)
    {
        return super.getTitles(data, index, getDecimal(), m_nScaleFactor);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stock)
    {
        return super.getFormatTitleStrings(data, index, getDecimal(), m_nScaleFactor);
    }

    @Override
    public int[] getPeriodParams(int nCount)
    {
        // One entry per drawn line; all stay 0 when the parameters are missing.
        int[] arrParams = new int[nCount];
        int[] param = getUserParams();
        if(param == null || param.length < 2)
        {
            return arrParams;
        }

        int nAdtmPeriod1 = param[0];
        int nAdtmPeriod2 = param[1];

        if(nCount >= 2)
        {
            arrParams[0] = nAdtmPeriod1;
            // The signal line needs the param[0] bars of the sum plus param[1] - 1 more for the
            // average, e.g. 23 and 8 give 30.
            arrParams[1] = nAdtmPeriod2 + nAdtmPeriod1 - 1;
        }

        return arrParams;
    }
}
