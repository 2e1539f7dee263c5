/*
 * Computes a five-row oscillator on a fixed 0–100 scale. Three signal rows hold 80 on bars where a
 * buy condition holds and 50 elsewhere; they are followed by a smoothed K line and that K shifted
 * back one bar. getIndexData also fills the trends array with a red or green flag per bar, from
 * close versus its 10-bar average. Callers read trends through getExtraInfo, which returns null
 * until getIndexData has run. Title text shows each row as a whole number labelled with the bean's
 * output ids.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class GGCPIndex extends BaseIndexImpl {

    private int[] trends; //趋势

    /**
     * These are mutable statics: the trend loop, isRed and isGreen all read their current values,
     * so changing one changes both what is written and how it is classified.
     */
    public static int redTrend = 0;// 趋势颜色 0红/1绿
    public static int greenTrend = 1;

    public static boolean isRed(int trend) {
        return trend == redTrend;
    }
    public static boolean isGreen(int trend) {
        return trend == greenTrend;
    }

    @Override
    public String getIndexId() {
        return "GGCP";
    }

    @Override
    public Object getExtraInfo() {
        return trends;
    }

    @Override
    public double[][] getIndexData(int kLineNum, ArrayList<PbKLineRecord> kLineRecords) {
        // The rows below are never multiplied by a rate, unlike KDIndex and KDJIndex, which scale
        // RSV by 10000 and pass that rate instead.
        setRate(1);
        long[] closeArr = new long[kLineNum];
        for (int i = 0; i < kLineNum; i++) {
            closeArr[i] = kLineRecords.get(i).close;
        }
        long[] highArr = new long[kLineNum];
        for (int i = 0; i < kLineNum; i++) {
            highArr[i] = kLineRecords.get(i).high;
        }
        long[] lowArr = new long[kLineNum];
        for (int i = 0; i < kLineNum; i++) {
            lowArr[i] = kLineRecords.get(i).low;
        }


        int M1 = 120, M2 = 5, M3 = 10;
        trends = new int[kLineNum];

        //120日均线
        double[] MA120 = PbAnalyseFunc.MA2(closeArr, M1);
        //5日均线
        double[] MA5 = PbAnalyseFunc.MA2(closeArr, M2);
        double[] MA10 = PbAnalyseFunc.MA2(closeArr, 10);
        //计算乖离率
        double[] BIASS = new double[kLineNum];
        for (int i = 0; i < kLineNum; i++) {
            if (MA120[i] != 0) {
                // Relative gap of the 5-bar average from the 120-bar one; for example, MA5 of 90
                // and MA120 of 150 give -0.4. The value is left at 0 where MA120 is 0.
                BIASS[i] = (MA5[i] - MA120[i]) / MA120[i];
            }
        }

        //10日最低价
        double LLV10[] = PbAnalyseFunc.LLV2(lowArr, M3);
        double[] kdjK = new double[kLineNum];
        {
            double[] HHV10 = PbAnalyseFunc.HHV2(highArr, 10);
            //N=10: RSV:=(CLOSE-LLV(LOW,N))/(HHV(HIGH,N)-LLV(LOW,N))*100;
            double[] RSV = new double[kLineNum];
            for (int i = 0; i < kLineNum; i++) {
                if (HHV10[i] != LLV10[i]) {
                    // Close 105 with a 10-bar low of 100 and high of 110 gives 50; a flat range
                    // leaves RSV at 0 so there is no division by zero.
                    RSV[i] = (closeArr[i] - LLV10[i]) / (HHV10[i] - LLV10[i]) * 100;
                }
            }
            //K取RSV的3日均值
            kdjK = PbAnalyseFunc.MA2(RSV, 3);

            //K的前1日、前2日值
            double[] A1r1 = PbAnalyseFunc.REF(kdjK, 1);
            double[] A1r2 = PbAnalyseFunc.REF(kdjK, 2);

            //K上穿5
            double VV5[] = new double[kLineNum];
            for (int i = 0; i < kLineNum; i++) {
                VV5[i] = 5;
            }
            int[] CRS1 = PbAnalyseFunc.CROSS(kdjK, VV5, kLineNum);


            double[] A1out = new double[kLineNum];
            for (int i = 0; i < kLineNum; i++) {
                // 80 when close is above MA120 and K turns up from a trough below 30, meaning
                // yesterday's K is lower than both today's and the day before's.
                if (closeArr[i] > MA120[i] && A1r1[i] < 30 && kdjK[i] > A1r1[i] && A1r1[i] < A1r2[i])
                {
                    A1out[i] = 80;
                } else {
                    A1out[i] = 50;
                }
            }


            double[] A2out = new double[kLineNum];
            for (int i = 0; i < kLineNum; i++) {
                // Same upturn, but from below 5, and only when the 5-bar average sits more than
                // 30% under the 120-bar one.
                if (A1r1[i] < 5 && kdjK[i] > A1r1[i] && A1r1[i] < A1r2[i] && BIASS[i] < -0.3)
                {
                    A2out[i] = 80;
                } else {
                    A2out[i] = 50;
                }
            }

            double Vout[] = new double[kLineNum];
            for (int i = 0; i < kLineNum; i++) {
                // Needs the crossing reported by CROSS on this bar together with a bias below
                // -0.4, a deeper gap than A2 requires.
                if (CRS1[i] > 0 && BIASS[i] < -0.4)
                {
                    Vout[i] = 80;
                } else {
                    Vout[i] = 50;
                }
            }

            //收盘价不低于10日均线为红，否则为绿
            for (int i = 0; i < kLineNum; i++) {
                if (closeArr[i] >= MA10[i]) {
                    trends[i] = redTrend;
                } else {
                    trends[i] = greenTrend;
                }

            }

            // getFormatTitleStrings pairs rows with OutputId by position, so reordering these rows
            // needs the bean's ids reordered too.
            return new double[][]{A1out, A2out, Vout, kdjK, A1r1};
        }
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The fixed range of 0 to 100 holds the 50/80 flags and the K scale; the third value is
        // set equal to the maximum.
        double maxvalue = 100;
        double minvalue = 0;
        double xunit = maxvalue;

        return new Pair<>(new Pair<>(maxvalue, minvalue), xunit);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stockInfo) {
        String yCoordinates[] = new String[2];
        // Labels are cut to whole numbers, so 99.9 shows as "99".
        String stryCoordinate = "" + ((int) maxvalue);
        yCoordinates[0] = stryCoordinate;
        stryCoordinate = "" + ((int) minvalue);
        yCoordinates[1] = stryCoordinate;
        return yCoordinates;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] result, int justone, PbStockRecord mStockInfo) {
        List<String> sb = new ArrayList<>();
        List<String> list = indexBean.OutputId;
        // Rows beyond either the output ids or the result rows are skipped; indexBean must be set,
        // because OutputId is read without a null check.
        int lineCount = Math.min(list.size(), result.length);
        for (int m = 0; m < lineCount; m++) {
            if (justone < result[m].length) {
                // Truncated to a long, so a K of 47.8 shows as "47".
                String value = (long) result[m][justone] + "";
                if (!TextUtils.isEmpty(list.get(m))) {
                    sb.add(list.get(m) + ": " + value);
                } else {
                    sb.add(value);
                }
            }
        }
        return sb;
    }
}
