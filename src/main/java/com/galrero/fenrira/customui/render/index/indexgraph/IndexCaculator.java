/*
 * Static helpers shared by the index classes. They convert between long, int and double arrays,
 * zero the leading slots of a result, and format numbers as text. They also extract close, open,
 * high and low series from K-line records and detect local high and low turning points across the
 * visible bars. getBandPrices builds on getHighArray and getLowArray and returns two arrays the
 * size of the whole series, with nonzero entries only at turning points inside the visible window.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexCaculator {
	
	public static boolean isNaN(double value) {
		return Double.isNaN(value);
	}
	
	public static double[] changeLongToDouble(long[] longArr) {
		double[] doubleArr = new double[longArr.length];
		for (int m = 0; m < longArr.length; m++) {
			doubleArr[m] = longArr[m];
		}
		return doubleArr;
	}
	
	/**
	 * Each row keeps its own length; the int cast keeps only the low 32 bits, so values outside
	 * the int range wrap around.
	 */
	public static int[][] changeLongArrayToIntArray(long[][] longArr) {
		int[][] intArr = new int[longArr.length][];
		for (int m = 0; m < longArr.length; m++) {
			intArr[m] = new int[longArr[m].length];
			for (int n = 0; n < longArr[m].length; n++) {
				intArr[m][n] = (int) longArr[m][n];
			}
		}
		return intArr;
	}
	
	public static double[][] changeLongArrayToDoubleArray(long[][] longArr) {
		double[][] doubleArr = new double[longArr.length][];
		for (int m = 0; m < longArr.length; m++) {
			doubleArr[m] = new double[longArr[m].length];
			for (int n = 0; n < longArr[m].length; n++) {
				doubleArr[m][n] = longArr[m][n];
			}
		}
		return doubleArr;
	}
	
	public static double[][] changeIntArrayToDoubleArray(int[][] intArr) {
		double[][] doubleArr = new double[intArr.length][];
		for (int m = 0; m < intArr.length; m++) {
			doubleArr[m] = new double[intArr[m].length];
			for (int n = 0; n < intArr[m].length; n++) {
				doubleArr[m][n] = intArr[m][n];
			}
		}
		return doubleArr;
	}
	
	/**
	 * The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0.
	 */
	public static int[][] changeDoubleArrayToIntArray(double[][] doubleArr) {
		int[][] intArr = new int[doubleArr.length][];
		for (int m = 0; m < doubleArr.length; m++) {
			intArr[m] = new int[doubleArr[m].length];
			for (int n = 0; n < doubleArr[m].length; n++) {
				intArr[m][n] = (int) doubleArr[m][n];
			}
		}
		return intArr;
	}
	
	/**
	 * 把数组前面空位置的值赋0
	 * 
	 * @param resultArr
	 * @param k 赋0的个数
	 */
	public static void trimData(double[] resultArr, int k) {
		// Stops at the array end, so a k larger than the length clears the whole array, and a k of
		// 0 or less changes nothing.
		for (int m = 0; m < k && m < resultArr.length; m++) {
			resultArr[m] = 0;
		}
	}
	
	/**
	 * 将科学计数法转换成保留两位小数的字符串
	 */
	public static String scientificNotation2String(Double result) {
		// Always two fraction digits and no exponent: 1.5E-4 gives "0.00" and 1234.567 gives
		// "1234.57", with the decimal separator taken from the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(result);
	}
	
	/**
	 * 将科学计数法转换成最多digit位小数、不分组的字符串
	 */
	public static String scientificNotation2String(Double result, int digit) {
		// Uses the default locale's format, so the decimal separator follows the device locale;
		// with digit 6, 1.5E-4 prints "0.00015" and trailing zeros are dropped.
		NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        
        nf.setMaximumFractionDigits(digit);
        return nf.format(result);
	}
	
	/**
	 * ktotalnum must not exceed the list size, or get throws IndexOutOfBoundsException; the same
	 * holds for the open, high and low variants.
	 */
	public static long[] getCloseArray(int ktotalnum, ArrayList<PbKLineRecord> stockDatas) {
		long[] close = new long[ktotalnum];
		for (int i = 0; i < ktotalnum; i++) {
			close[i] = stockDatas.get(i).close;
		}
		return close;
	}
	
	public static long[] getOpenArray(int ktotalnum, ArrayList<PbKLineRecord> stockDatas) {
		long[] open = new long[ktotalnum];
		for (int i = 0; i < ktotalnum; i++) {
			open[i] = stockDatas.get(i).open;
		}
		return open;
	}
	
	public static long[] getHighArray(int ktotalnum, ArrayList<PbKLineRecord> stockDatas) {
		long[] high = new long[ktotalnum];
		for (int i = 0; i < ktotalnum; i++) {
			high[i] = stockDatas.get(i).high;
		}
		return high;
	}
	
	public static long[] getLowArray(int ktotalnum, ArrayList<PbKLineRecord> stockDatas) {
		long[] low = new long[ktotalnum];
		for (int i = 0; i < ktotalnum; i++) {
			low[i] = stockDatas.get(i).low;
		}
		return low;
	}
	
	/**
	 * 获取整个屏幕的K线中的拐点值
	 * 
	 * @param firstline
	 *            K线的起始显示位置
	 * @param ktotalnum
	 *            K线的总数
	 * @param historyData
	 *            K线数据
	 * @param bandKLineNum
	 *            屏幕中最多可以显示的K线数目
	 * @return {最高价拐点值数组, 最低价拐点值数组}，非拐点位置为0
	 */
	public static double[][] getBandPrices(int firstline, int ktotalnum, ArrayList<PbKLineRecord> historyData, int bandKLineNum) {
		int endline;
		
		int bandWidthRatio = PbContractDetailUtil.getBandHighLowPriceBandRate();
		// Example: 100 visible bars and a ratio of 10 give a width of 10 bars, which is inside the
		// half-screen limit of 50.
		int bandWidth = bandKLineNum * bandWidthRatio / 100;
		
		int bandReverse = bandKLineNum / 2;
		
		// The minimum is checked first, so if it exceeds half the visible count, the width ends
		// above that half.
		if (bandWidth < PbAppConstants.MIN_BAND_KLINE_NUM) {
			bandWidth = PbAppConstants.MIN_BAND_KLINE_NUM;
		} else if (bandWidth > bandReverse) {
			bandWidth = bandReverse;
		}
		
		double maxdrawbandprices[] = new double[ktotalnum];
		double mindrawbandprices[] = new double[ktotalnum];
		
		if (bandWidth <= 0 || ktotalnum < 1) {
			return new double[][] { maxdrawbandprices, mindrawbandprices };
		}
		
		long[] drawHighArray = getHighArray(ktotalnum, historyData);
		long[] drawLowArray = getLowArray(ktotalnum, historyData);

		boolean bbandflagmax = true;
		boolean bbandflagmin = true;
		
		// Only bars from firstline to the last visible one, clamped to the series end, are tested;
		// firstline must be non-negative.
		endline = firstline + bandKLineNum - 1;
		if (endline >= ktotalnum) {
			endline = ktotalnum - 1;
		}
		
		HashMap<Long, Integer> maxHash = new HashMap<Long, Integer>();
		HashMap<Long, Integer> minHash = new HashMap<Long, Integer>();
		Integer tmpIndex;

		for (int i = firstline; i <= endline; i++) {
			int maxstart_index;
			int minstart_index;
			int maxend_index;
			int minend_index;
			int i1;

			bbandflagmax = true;

			// 均是整数, 相等判断无误
			if (drawHighArray[i] == drawLowArray[i]) {
				// A bar whose high equals its low is marked as neither a high nor a low turning
				// point.
				continue;
			}
			
			maxstart_index = i - bandWidth;
			minstart_index = maxstart_index;

			maxend_index = i + bandWidth;
			minend_index = maxend_index;

			if (maxstart_index < 0) {
				maxstart_index = 0;
			}

			if (minstart_index < 0) {
				minstart_index = 0;
			}

			if (maxend_index >= ktotalnum) {
				maxend_index = ktotalnum - 1;
			}

			if (minend_index >= ktotalnum) {
				minend_index = ktotalnum - 1;
			}

			// A bar is a high turning point only if no bar within bandWidth on either side,
			// clamped to the series, has a strictly greater high; equal highs do not disqualify
			// it.
			for (i1 = maxstart_index; i1 < i; i1++) {
				if (drawHighArray[i1] > drawHighArray[i]) {
					bbandflagmax = false;
					break;
				}
			}

			if (bbandflagmax == true) {
				for (i1 = i + 1; i1 <= maxend_index; i1++) {
					if (drawHighArray[i1] > drawHighArray[i]) {
						bbandflagmax = false;
						break;
					}
				}
			}
			
			if (bbandflagmax) {
				// maxHash keeps the last marked index for each high price, so the same price
				// within bandWidth bars is not marked again. With width 2 and highs 5, 7, 7, 6, 3,
				// only index 1 is marked.
				tmpIndex = maxHash.get(drawHighArray[i]);
				if (tmpIndex != null) {
					int idx = tmpIndex.intValue();
					if (i <= (idx + bandWidth)) {
						bbandflagmax = false;
					}
				}
			}
			
			if (bbandflagmax == true) {
				maxdrawbandprices[i] = drawHighArray[i];
				maxHash.put(drawHighArray[i], i);
			}
			
			// 极小值
			bbandflagmin = true;
			// The low side mirrors the high side, using strictly smaller lows and minHash.
			for (i1 = minstart_index; i1 < i; i1++) {
				if (drawLowArray[i1] < drawLowArray[i]) {
					bbandflagmin = false;
					break;
				}
			}

			if (bbandflagmin == true) {
				for (i1 = i + 1; i1 <= minend_index; i1++) {
					if (drawLowArray[i1] < drawLowArray[i]) {
						bbandflagmin = false;
						break;
					}
				}
			}
			
			if (bbandflagmin) {
				tmpIndex = minHash.get(drawLowArray[i]);
				if (tmpIndex != null) {
					int idx = tmpIndex.intValue();
					if (i <= (idx + bandWidth)) {
						bbandflagmin = false;
					}
				}
			}
				
			if (bbandflagmin == true) {
				mindrawbandprices[i] = drawLowArray[i];
				minHash.put(drawLowArray[i], i);
			}
		}

		return new double[][] { maxdrawbandprices, mindrawbandprices };
	}
}
