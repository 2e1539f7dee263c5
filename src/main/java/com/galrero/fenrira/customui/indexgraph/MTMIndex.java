/*
 * Computes momentum lines: the close minus the close nPeriod bars earlier, multiplied by scale,
 * plus averaged copies of that series for each further user parameter. Titles and axis labels
 * multiply PriceRate by the same scale, so changing scale between calls puts values and labels out
 * of step.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class MTMIndex extends BaseIndexImpl {

    public int scale = 10;

	@Override
	public double[][] getIndexData(int needKBarCount, int nLength, ArrayList<PbKLineRecord> kLineList, int klineType) {
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1)
            return new double[0][];
        int nPeriod = userParams[0];

        double[][] result = new double[userParams.length][];
        long[] lDelta = new long[nLength];
        // The first nPeriod entries stay 0 because no earlier close exists; with nPeriod 12, index
        // 12 is compared against index 0.
        for (int i = nPeriod; i < nLength; i++) {
            lDelta[i] = (kLineList.get(i).close - kLineList.get(i - nPeriod).close) * scale;
        }
        double[]d0 = IndexCaculator.changeLongToDouble(lDelta);
        result[0] = d0;
        // Row i for i of 1 or more averages the scaled deltas with period userParams[i], so the
        // row count equals the parameter count.
        for (int i = 1; i < userParams.length; i++) {
            result[i] = PbAnalyseFunc.MA2(lDelta, userParams[i]);
        }

        return result;
    }

	@Override
    public int[] getPeriodParams(int lineCount) {
        int[] result = new int[lineCount];
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1)
            return new int[lineCount];
        result[0] = userParams[0];
        if (lineCount >= 2) {
            // The second offset adds the averaging length to the momentum period: 12 and 6 give
            // [12, 17].
            result[1] = result[0] + userParams[1] - 1;
        }
        return result;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int index, PbStockRecord stockInfo) {
        return super.getTitles(indexData, index, 2, stockInfo.PriceRate * scale);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockInfo) {
        return super.getYCoordinates(maxValue, minValue, stockInfo.PriceDecimal, stockInfo.PriceRate * scale);
    }

    @Override
	public String getIndexId() {
		return "MTM";
	}
}
