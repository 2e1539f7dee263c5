/*
 * Averages four close-price moving averages, whose periods are the four user parameters, into one
 * BBI line. Exactly four parameters are required, otherwise an empty matrix is returned. trimData
 * is then given the longest period minus one, so the line is cut back to where every average has a
 * full window.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * BBI多空均线
 * <p>
 * 　BBI多空均线 : (MA1+MA2+MA3+MA4)/4，四个周期取自用户参数;
 */
public class BBIIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length == 4) {
            long[] CLOSE = IndexCaculator.getCloseArray(kRecordCount, pbKLineRecords);
            double[][] MA = new double[4][kRecordCount];
            int maxAvgMA = periodParam[0];
            for (int i = 0; i < MA.length; i++) {
                MA[i] = PbAnalyseFunc.MA2(CLOSE, periodParam[i]);
                // maxAvgMA ends as the longest period; periods 3, 6, 12, 24 give 24, so trimData
                // receives 23.
                maxAvgMA = Math.max(maxAvgMA, periodParam[i]);
            }
            double[] BBI = PbAnalyseFunc.AVARAGE(MA, kRecordCount);
            //把前面不应该展示的点屏蔽掉
            IndexCaculator.trimData(BBI, maxAvgMA - 1);
            return new double[][]{
                    BBI
            };
        } else {
            return new double[0][];
        }
    }


    @Override
    public int[] getPeriodParams(int tag) {
        int[] ret = new int[tag];
        if (indexBean == null || indexBean.UserParams == null) {
            return ret;
        }
        //为了略过最大周期使用
        ret[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
        // Only ret[0] is written, starting from the first parameter and updated once per
        // parameter; all other slots stay 0.
        for (int i = 0; i < indexBean.UserParams.size(); i++) {
            ret[0] = Math.max(ret[0], PbSTD.StringToInt(indexBean.UserParams.get(i))) - 1;
        }
        return ret;
    }


    @Override
    public String getIndexId() {
        return "BBI";
    }

}
