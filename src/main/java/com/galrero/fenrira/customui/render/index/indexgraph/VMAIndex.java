/*
 * Averages each bar's high, open, low and close into one price series. It then returns one
 * PbAnalyseFunc.MA2 series of that price for each user period, in parameter order.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * VMA(价平移动平均线)
 */
public class VMAIndex extends BaseIndexImpl {


    @Override
    public double[][] getIndexData(int dataLength, ArrayList<PbKLineRecord> pRecord) {

        int[] userParams = getUserParams();
        // With no periods configured, an empty result is returned and nothing is computed.
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }
        long[] highArray = IndexCaculator.getHighArray(dataLength, pRecord);// 取最高价格
        long[] openArray = IndexCaculator.getOpenArray(dataLength, pRecord);// 取开盘价
        long[] lowArray = IndexCaculator.getLowArray(dataLength, pRecord);// 取最低价
        long[] closeArray = IndexCaculator.getCloseArray(dataLength, pRecord);// 取收盘价

        long[] VPMArray = new long[dataLength];
        for (int kLineIndex = 0; kLineIndex < dataLength; kLineIndex++) {
            // Integer division truncates, so (10+11+9+12)/4 = 42/4 gives 10.
            VPMArray[kLineIndex] = (highArray[kLineIndex] + openArray[kLineIndex] + lowArray[kLineIndex] + closeArray[kLineIndex]) / 4;
        }

        double[][] result = new double[userParams.length][];
        for (int i = 0; i < userParams.length; i++) {
            // Row i holds the MA2 output for period userParams[i].
            double[] MAResult = PbAnalyseFunc.MA2(VPMArray, userParams[i]);
            result[i] = MAResult;
        }

        return result;
    }

    @Override
    public String getIndexId() {
        return "VMA";
    }
}
