/*
 * Computes the share of rising closes among the last N bars as a percentage multiplied by scale,
 * and an M-bar average of it via PbAnalyseFunc.MA2. The same scale feeds the reference bands,
 * titles and axis labels, so all of them use the same scaled units.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class PSYIndex extends BaseIndexImpl {

	public int scale = 10000;

	@Override
	public double[][] getIndexData(int needKBarCount, int nLength, ArrayList<PbKLineRecord> kLineList, int klineType) {
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 2)
            return new double[0][];

        int N = userParams[0];
        // Reads the second parameter, which the guard above ensures is present.
        int M = userParams[1];

        // PSY: 最近N根K线中收盘上涨的比例(百分比)，再乘以scale
        double[] psyArray = new double[nLength];
        for (int i = 1; i < nLength; i++) {
			int count = 0;
			// Near the start fewer than N comparisons exist, yet the count is still divided by N:
			// at i = 3 with N 12, at most 3 rises can be counted.
			for (int j = 0; j < N && (j <= i - 1); j++) {
				if (kLineList.get(i - j).close > kLineList.get(i - j - 1).close)
					count++;
			}
            // Six rises with N 12 give 6 / 12 * 100 * 10000 = 500000; psyArray[0] stays 0.
            psyArray[i] = 1.0 * count / N * 100 * scale;
        }
        double[] maPsyArray = PbAnalyseFunc.MA2(psyArray, M);

        return new double[][]{
                psyArray,
                maPsyArray
        };
    }

	@Override
    public int[] getPeriodParams(int lineCount) {
        int[] result = new int[lineCount];

        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1)
            return result;

        result[0] = 1;
        if (lineCount >= 2 && userParams.length >= 2) {
            int M = userParams[1];
            // Offsets are 1 for the PSY line and M for its average, so M 6 gives [1, 6].
            result[1] = result[0] + M - 1;
        }
        return result;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Reference bands sit at 80 and 20 percent in scaled units, which is 800000 and 200000
        // with scale 10000.
        return new Pair<>(new Pair<>(80.0 * scale, 20.0 * scale), 0.0);
    }

    @Override
    public List<String> getTitles(double[][] indexData, int index, PbStockRecord stockInfo) {
        return super.getTitles(indexData, index, 2, scale);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockInfo) {
        return super.getYCoordinates(maxValue, minValue, stockInfo.PriceDecimal, scale);
    }

    @Override
    public String getIndexId() {
        return "PSY";
    }
}
