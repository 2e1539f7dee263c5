/*
 * Computes an oscillator as the close minus its p1-bar PbAnalyseFunc.MA2 value, times 100. A
 * second line applies PbAnalyseFunc.EMA2 with period p2 to that series. Titles and axis labels
 * pass PriceRate without any extra scale factor.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class OSCIndex extends BaseIndexImpl {
    public int scale = 10;

    public OSCIndex() {
        super();
    }

    @Override
    public double[][] getIndexData(int needKBarCount, int nLength, ArrayList<PbKLineRecord> kLineList, int klineType) {
        // 获取参数数组
        int[] userParams = getUserParmas();
        // Both periods are required; with fewer than two parameters no lines are produced.
        if (userParams == null || userParams.length < 2)
            return new double[0][];
        // 获取第1，2参数值
        int p1 = userParams[0];
        int p2 = userParams[1];

        double[] dOSC = new double[nLength];
        long[] histryCloseData = IndexCaculator.getCloseArray(nLength, kLineList);
        //计算收盘价的p1日移动平均线
        double[] dMAdata = PbAnalyseFunc.MA2(histryCloseData, p1);
        // 收盘价减去平均值的差，再乘以100
        for (int i = p1 - 1; i < nLength; ++i) {
            dOSC[i] = (histryCloseData[i] - dMAdata[i]) * 100;
        }

        double[] dMaOSC = PbAnalyseFunc.EMA2(dOSC, p2);
        return new double[][]{
                dOSC,
                dMaOSC,
        };
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParmas();
        int[] result = new int[lineCount];

        if (userParams == null || userParams.length < 1)
            return result;
        // Offsets are p1 - 1 for the oscillator and one bar later for its average, so p1 10 gives
        // [9, 10]. Only one parameter is needed here, unlike getIndexData.
        result[0] = userParams[0] - 1;
        if (lineCount >= 2) {
            result[1] = result[0] + 1;
        }
        return result;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int index, PbStockRecord stockInfo) {
        return super.getTitles(indexData, index, 2, stockInfo.PriceRate);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockInfo) {
        return super.getYCoordinates(maxValue, minValue, stockInfo.PriceDecimal, stockInfo.PriceRate);
    }

    @Override
    public String getIndexId() {
        return "OSC";
    }

}
