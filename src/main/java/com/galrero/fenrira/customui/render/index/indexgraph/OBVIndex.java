/*
 * Computes on-balance volume: a running total that adds a bar's volume when its close rises and
 * subtracts it when the close falls. An optional moving average line can be added. Titles and the
 * two Y-axis labels format values as volume strings through PbViewTools, using the record's market
 * ID and volume unit, in place of the base price formatting.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class OBVIndex extends BaseIndexImpl
{
    public OBVIndex()
    {
        super();
    }

    @Override
    public List<String> getTitles(double[][] pData, int iIndex,
                                  PbStockRecord stockData)
    {
        List<String> titles = new ArrayList<String>();
        // Titles start with the index ID, then add one "name: value" entry per output line.
        titles.add(indexBean.IndexId);

        List<String> outputID = indexBean.OutputId;

        if (outputID == null)
        {
            return titles;
        }

        // Only as many lines as there are both output names and data rows are formatted. A row too
        // short for iIndex is skipped rather than padded.
        int iCount = Math.min(outputID.size(), pData.length);
        for (int i = 0; i < iCount; i++)
        {
            double[] data = pData[i];
            if (iIndex >= data.length)
            {
                continue;
            }

            // The cast drops any fractional part, for example from an averaged MA value.
            long volume = (long) data[iIndex];

            String str = outputID.get(i) + ": "
                    + PbViewTools.getStringByVolume(volume,
                    stockData.MarketID, stockData.VolUnit, 6, false, false);
            titles.add(str);
        }

        return titles;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] pData,
                                              int iIndex, PbStockRecord stockData)
    {
        // Same entries as getTitles but without the leading index ID.
        List<String> titles = new ArrayList<String>();

        List<String> outputID = indexBean.OutputId;

        if (outputID == null)
        {
            return titles;
        }

        int iCount = Math.min(outputID.size(), pData.length);
        for (int i = 0; i < iCount; i++)
        {
            double[] data = pData[i];
            if (iIndex >= data.length)
            {
                continue;
            }

            long volume = (long) data[iIndex];

            String str = outputID.get(i)
                    + ": "
                    + PbViewTools.getStringByVolume(volume,
                    stockData.MarketID, stockData.VolUnit, 6, false, false);
            titles.add(str);
        }

        return titles;
    }

    @Override
    public double[][] getIndexData(int iLineCount, final ArrayList<PbKLineRecord> pKlineDatas)
    {
        double[] iOBV = new double[iLineCount];
        // Bar 0 stays 0. For example, closes 10, 11, 11, 10 with volumes 5, 7, 3, 4 give 0, 7, 7,
        // 3.
        for (int i = 1; i < iLineCount; i++)
        {
            if (pKlineDatas.get(i).close > pKlineDatas.get(i - 1).close)
                iOBV[i] = iOBV[i - 1] + pKlineDatas.get(i).volume;
            else if (pKlineDatas.get(i).close < pKlineDatas.get(i - 1).close)
                iOBV[i] = iOBV[i - 1] - pKlineDatas.get(i).volume;
            else
                iOBV[i] = iOBV[i - 1];
        }

        int[] params = getUserParams();

        // The MA line is added only for a positive first parameter; otherwise just the OBV line is
        // returned.
        if (params != null && params.length > 0 && params[0] > 0)
            return new double[][]{iOBV, PbAnalyseFunc.MA2(iOBV, params[0])};
        else
            return new double[][]{iOBV, };
    }

    @Override
    public String[] getYCoordinates(double dPosMax, double dPosMin, PbStockRecord stockData)
    {
        // Returns the maximum label first, then the minimum.
        String strMax = PbViewTools.getStringByVolume((long) dPosMax, stockData.MarketID,
                stockData.VolUnit, 6, false, false);
        String strMin = PbViewTools.getStringByVolume((long) dPosMin, stockData.MarketID,
                stockData.VolUnit, 6, false, false);
        String[] str = {strMax, strMin};
        return str;
    }

    @Override
    public String getIndexId()
    {
        return "OBV";
    }
}
