/*
 * Computes one EXPMA line per configured user period by running EMA2 over the close prices of the
 * first count K-line records, and returns an empty array when no periods are configured.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class EXPMAIndex extends BaseIndexImpl {

	@Override
	public double[][] getIndexData(int beginIndex, int count, ArrayList<PbKLineRecord> klineList, int curcount) {


		int[] userParams = getUserParmas();
		double[][] result = new double[0][];

		if (null == userParams || userParams.length == 0) {
			return result;
		}

		long[] closes = IndexCaculator.getCloseArray(count, klineList);

		// Each row allocated here is replaced by the array EMA2 returns, so row length follows
		// EMA2 rather than count.
		result = new double[userParams.length][count];

		for(int i=0; i< userParams.length;i++){

			result[i] = PbAnalyseFunc.EMA2(closes, userParams[i]);
		}

		return result;
	}

	@Override
	public String getIndexId() {
		return "EXPMA";
	}
}
