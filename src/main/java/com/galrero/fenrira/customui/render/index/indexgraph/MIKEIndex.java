/*
 * Computes the six MIKE price bands from highs, lows and closes over a user period. It takes an
 * integer typical price per bar and the lowest low and highest high over the period. From these it
 * derives three resistance levels above and three support levels below the typical price. The
 * lines are returned in the order WR, MR, SR, WS, MS, SS.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class MIKEIndex extends BaseIndexImpl
{
    public MIKEIndex()
    {
        super();
    }

    @Override
    public double[][] getIndexData(int iLineCount,
                                   final ArrayList<PbKLineRecord> pKlineDatas)
    {
        int[] params = getUserParams();
        double[][] mike = {};
        if (params == null || params.length < 1)
        {
            // Without a period parameter an empty array is returned and no bands are drawn.
            return mike;
        }

        long[] iHigh = IndexCaculator.getHighArray(iLineCount, pKlineDatas);
        long[] iLow = IndexCaculator.getLowArray(iLineCount, pKlineDatas);
        long[] iClose = IndexCaculator.getCloseArray(iLineCount, pKlineDatas);

        long[] iMid = new long[iLineCount];
        for (int i = 0; i < iLineCount; i++)
        {
            // Long division truncates, so 10 + 9 + 12 = 31 gives 10, not 10.33.
            iMid[i] = (iHigh[i] + iLow[i] + iClose[i]) / 3;
        }
        int period = params[0];

        // Rolling lowest low and highest high over the period. Every band below is built from
        // these two and the typical price.
        double[] iLLV = PbAnalyseFunc.LLV2(iLow, period);
        double[] iHHV = PbAnalyseFunc.HHV2(iHigh, period);

        double[] iWR = new double[iLineCount];
        double[] iMR = new double[iLineCount];
        double[] iSR = new double[iLineCount];
        double[] iWS = new double[iLineCount];
        double[] iMS = new double[iLineCount];
        double[] iSS = new double[iLineCount];
        for (int i = 0; i < iLineCount; i++)
        {
            // Example: mid 10, LLV 8, HHV 13 give WR 12, MR 15, SR 18, WS 7, MS 5 and SS 3.
            iWR[i] = iMid[i] + (iMid[i] - iLLV[i]);
            iMR[i] = iMid[i] + (iHHV[i] - iLLV[i]);
            iSR[i] = (iHHV[i] * 2) - iLLV[i];
            iWS[i] = iMid[i] - (iHHV[i] - iMid[i]);
            iMS[i] = iMid[i] - (iHHV[i] - iLLV[i]);
            iSS[i] = (iLLV[i] * 2) - iHHV[i];
        }

        mike = new double[][]{iWR, iMR, iSR, iWS, iMS, iSS};
        return mike;
    }

    @Override
    public String getIndexId()
    {
        return "MIKE";
    }

    @Override
    public int[] getPeriodParams(int oIndexDataSize)
    {
        // Every entry is returned as 0, whether or not user parameters exist. The loop only writes
        // 0 into an array that already holds zeros.
        int[] res = new int[oIndexDataSize];
        if ((indexBean != null) && (indexBean.UserParams != null))
        {
            for(int i=0;i<oIndexDataSize;i++){
                res[i] = 0;
            }
        }

        return res;
    }
}
