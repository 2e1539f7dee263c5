/*
 * Contract for a chart index: getIndexData turns K-line records into rows of values, and the other
 * methods supply titles, a value range, period offsets per row, the zero-line flag and y-axis
 * labels.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public interface IndexInterface {
	double[][] getIndexData(int beginPosition, int count, ArrayList<PbKLineRecord> klineList, int curcount);

	List<String> getTitles(double[][] indexData, int position, PbStockRecord dStockRecord);

	Pair<Pair<Double, Double>, Double> getRangeValue();

	int[] getPeriodParams(int count);

	boolean drawZeroLine();

	String[] getYCoordinates(double maxValue, double minValue, PbStockRecord dStockRecord);

}
