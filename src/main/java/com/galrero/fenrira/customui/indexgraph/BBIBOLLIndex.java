/*
 * Builds the BBI line as the average of four fixed close-price moving averages (3, 6, 12 and 24
 * bars), with bands above and below it. The bands sit at width times the N-bar standard deviation
 * of BBI, where N and width are the first two user parameters. BBI starts at index 23, the first
 * index with a full 24-bar window, and the bands start at 23 + N − 1.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * BBIBOLL(多空布林线)
 * BBI: (MA3+MA6+MA12+MA24)/4;
 * UPPER: BBI+M*STD(BBI,N);
 * LOWER: BBI-M*STD(BBI,N);
 */
public class BBIBOLLIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length >= 2) {
            int N = periodParam[0];
            int width = periodParam[1];
            long[] BBI = new long[kRecordCount];
            double[] ZS = new double[kRecordCount];
            double[] ZB = new double[kRecordCount];
            long[] CLOSE = IndexCaculator.getCloseArray(kRecordCount, pbKLineRecords);
            double[] MA3 = PbAnalyseFunc.MA2(CLOSE, 3);
            double[] MA6 = PbAnalyseFunc.MA2(CLOSE, 6);
            double[] MA12 = PbAnalyseFunc.MA2(CLOSE, 12);
            double[] MA24 = PbAnalyseFunc.MA2(CLOSE, 24);
            for (int i = 23; i < kRecordCount; i++) {
                // The cast applies to the sum before /4, so the division is integer and truncates:
                // averages summing to 4003 give 1000.
                BBI[i] = (long) (MA3[i] + MA6[i] + MA12[i] + MA24[i]) / 4;
            }
            // STD runs over the whole BBI array, including the zeros before index 23, so the bands
            // start only once the N-bar window holds computed BBI values.
            long[] STD = PbAnalyseFunc.STD(BBI, kRecordCount, N);
            for (int i = 23 + N - 1; i < kRecordCount; i++) {
                // Example: BBI 1000, width 2, STD 15 gives an upper band of 1030 and a lower band
                // of 970.
                ZS[i] = BBI[i] + width * STD[i];
                ZB[i] = BBI[i] - width * STD[i];
            }
            return new double[][]{
                    IndexCaculator.changeLongToDouble(BBI),
                    ZS,
                    ZB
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
        ret[0] = 23;
        // These offsets match getIndexData: 23 for BBI and N + 22 for the upper band, copied to
        // the lower band only when tag is at least 3.
        ret[1] = PbSTD.StringToInt(indexBean.UserParams.get(0)) + 23 - 1;
        if (tag >= 3) {
            ret[2] = ret[1];
        }
        return ret;
    }

    @Override
    public String getIndexId() {
        return "BBIBOLL";
    }

}
