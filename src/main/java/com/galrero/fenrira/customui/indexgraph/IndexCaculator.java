/*
 * Static helpers shared by the index classes: they copy one price field from the first count
 * K-line records into long arrays, convert between long, int and double arrays, format numbers as
 * text, and mark local high and low band points. None of them keeps state between calls, and each
 * extractor reads list indices 0 to count-1.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.fenrira.constants.PbAppConstants;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbKLineRecord;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexCaculator {

	/**
	 * Reads records 0 to count-1 in list order. A count above the list size throws
	 * IndexOutOfBoundsException, and count 0 gives an empty array. The high, low and open
	 * extractors below follow the same rule.
	 */
	public static long[] getCloseArray(int count, ArrayList<PbKLineRecord> klineList) {
		long[] closes = new long[count];

		for (int i = 0; i < count; i++) {
			closes[i] = klineList.get(i).close;
		}

		return closes;
	}

	public static long[] getHighArray(int count, ArrayList<PbKLineRecord> klineList) {
		long[] highs = new long[count];

		for (int i = 0; i < count; i++) {
			highs[i] = klineList.get(i).high;
		}

		return highs;
	}

	public static long[] getLowArray(int count, ArrayList<PbKLineRecord> klineList) {
		long[] lows = new long[count];

		for (int i = 0; i < count; i++) {
			lows[i] = klineList.get(i).low;
		}

		return lows;
	}

	public static long[] getOpenArray(int count, ArrayList<PbKLineRecord> klineList) {
		long[] opens = new long[count];

		for (int i = 0; i < count; i++) {
			opens[i] = klineList.get(i).open;
		}

		return opens;
	}

	/**
	 * Widens each long to a double one element at a time; magnitudes beyond 2^53 lose precision in
	 * the conversion.
	 */
	public static double[] changeLongToDouble(long[] source) {
		double[] target = new double[source.length];

		for (int i = 0; i < source.length; i++) {
			target[i] = source[i];
		}

		return target;
	}

	/**
	 * Zeroes the leading count entries in place and stops at the array length, so an oversized
	 * count is harmless; e.g. count 3 on {5,6,7,8} gives {0,0,0,8}.
	 */
	public static void trimData(double[] closes, int count) {

		for (int i = 0; i < count && i < closes.length; i++) {
			closes[i] = 0;
		}
	}

	public static boolean isNaN(double value) {
		return Double.isNaN(value);
	}

	/**
	 * Uses the default-locale NumberFormat with grouping turned off and at most scaredLength
	 * fraction digits; e.g. 1234.56789 with 2 prints "1234.57" in a locale that uses a dot.
	 */
	public static String scientificNotation2String(Double value, int scaredLength) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(scaredLength);
		return nf.format(value);
	}

	/**
	 * The pattern always gives exactly two decimals, so 3.14159 becomes "3.14" and 2 becomes
	 * "2.00".
	 */
	public static String scientificNotation2String(Double value) {
		DecimalFormat fmt = new DecimalFormat("0.00");
		return fmt.format(value);
	}

	/**
	 * Copies a possibly ragged array row by row, and each row keeps its own length.
	 */
	public static double[][] changeLongArrayToDoubleArray(long[][] source) {

		double[][] result = new double[source.length][];
		for (int i = 0; i < source.length; i++) {
			result[i] = new double[source[i].length];
			for (int j = 0; j < source[i].length; j++) {
				result[i][j] = source[i][j];
			}
		}
		return result;
	}

	public static double[][] changeIntArrayToDoubleArray(int[][] source) {

		double[][] result = new double[source.length][];
		for (int i = 0; i < source.length; i++) {
			result[i] = new double[source[i].length];
			for (int j = 0; j < source[i].length; j++) {
				result[i][j] = source[i][j];
			}
		}
		return result;
	}

	/**
	 * The narrowing cast keeps only the low 32 bits, so a long outside the int range wraps around.
	 */
	public static int[][] changeLongArrayToIntArray(long[][] source) {

		int[][] result = new int[source.length][];
		for (int i = 0; i < source.length; i++) {
			result[i] = new int[source[i].length];
			for (int j = 0; j < source[i].length; j++) {
				result[i][j] = (int) source[i][j];
			}
		}
		return result;
	}

	/**
	 * The cast truncates toward zero and maps NaN to 0; e.g. -2.7 becomes -2.
	 */
	public static int[][] changeDoubleArrayToIntArray(double[][] source) {

		int[][] result = new int[source.length][];
		for (int i = 0; i < source.length; i++) {
			result[i] = new int[source[i].length];
			for (int j = 0; j < source[i].length; j++) {
				result[i][j] = (int) source[i][j];
			}
		}
		return result;
	}

	/**
	 * Marks swing points inside the visible window. A bar's high goes into highData when no bar
	 * within bandRate on either side has a higher high, and its low goes into lowData under the
	 * mirror rule. Every other entry stays 0, and the method returns {highData, lowData}.
	 */
	public static double[][] getBandPrices(int beginIndex,
										   int count, ArrayList<PbKLineRecord> klineList,
										   int curcount) {

		int bandRate = PbContractDetailUtil.getBandHighLowPriceBandRate();
		int MIN_BAND = PbAppConstants.MIN_BAND_KLINE_NUM;

		// The configured rate is a percentage of the visible bar count. The lower bound is checked
		// first, so when curcount/2 is below MIN_BAND the result stays MIN_BAND; e.g. rate 10 with
		// curcount 120 gives 12 before clamping.
		bandRate = bandRate * curcount / 100;
		if (bandRate < MIN_BAND) {// 不少于最小根数
			bandRate = MIN_BAND;
		} else if (bandRate > curcount / 2) {// 不超过当前显示根数的一半
			bandRate = curcount / 2;
		}

		double[] highData = new double[count];
		double[] lowData = new double[count];

		if (bandRate <= 0 || count < 1) {
			return new double[][]{highData, lowData};
		}

		long[] highs = getHighArray(count, klineList);
		long[] lows = getLowArray(count, klineList);

		// Only the visible range beginIndex to beginIndex+curcount-1 is scanned, cut off at the
		// last loaded bar.
		int end = beginIndex + curcount - 1;
		if (end >= count) {
			end = count - 1;
		}

		int i, j, min, max;
		int pos;
		boolean isOK;
		// Each map remembers the latest position where a price value was marked. Equal extremes
		// fall within one window pass the strict comparisons, and the maps then keep only the
		// first of them.
		HashMap<Long, Integer> prevHistMax = new HashMap<Long, Integer>();
		HashMap<Long, Integer> prevHistMin = new HashMap<Long, Integer>();
		for (pos = beginIndex; pos <= end; pos++) {
			if (highs[pos] == lows[pos]) {// 最高价与最低价相同
				continue;
			}

			// The neighbour window is clamped to 0 and count-1, so bars near either end are
			// compared against fewer neighbours, and the window can reach outside the visible
			// range.
			min = pos - bandRate;
			if (min < 0) {
				min = 0;
			}

			max = pos + bandRate;
			if (max >= count) {
				max = count - 1;
			}

			isOK = true;

			// 之前bandRate根内是最高
			for (i = min; i < pos; i++) {
				if (highs[i] > highs[pos]) {
					isOK = false;
					break;
				}
			}
			i = pos + 1;
			// 后bandRate根内是最高
			while (isOK && i <= max) {
				if (highs[i] > highs[pos]) {
					isOK = false;
					break;
				}
				++i;
			}
			if (isOK) {// 此处在最高，比较历史上的最高
				Integer tempPrevPos = prevHistMax.get(highs[pos]);
				if (tempPrevPos != null) {
					int prevPos = tempPrevPos.intValue();
					// Example: with bandRate 5, an equal high marked at 10 blocks a repeat at 13
					// (13 <= 15) but not at 16.
					if (pos <= prevPos + bandRate) {
						isOK = false;
					}
				}
			}
			if (isOK) {
				highData[pos] = highs[pos];
				prevHistMax.put(highs[pos], pos);
			}

			// The low check mirrors the high check, with the comparisons reversed and its own map.
			isOK = true;
			// 之前bandRate根内是最低
			for (i = min; i < pos; i++) {
				if (lows[i] < lows[pos]) {
					isOK = false;
					break;
				}
			}
			i = pos + 1;
			// 后bandRate根内是最低
			while (isOK && i <= max) {
				if (lows[i] < lows[pos]) {
					isOK = false;
					break;
				}
				++i;
			}
			if (isOK) {// 此处在最低，比较历史上的最低
				Integer tempPrevPos = prevHistMin.get(lows[pos]);
				if (tempPrevPos != null) {
					int prevPos = tempPrevPos.intValue();
					if (pos <= prevPos + bandRate) {
						isOK = false;
					}
				}
			}
			if (isOK) {
				lowData[pos] = lows[pos];
				prevHistMin.put(lows[pos], pos);
			}

		}

		return new double[][]{highData, lowData};
	}
}
