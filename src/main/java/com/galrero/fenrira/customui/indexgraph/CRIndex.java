/*
 * Computes a CR line and its shifted averages. For each bar it measures how far the high rose
 * above the previous bar's typical price and how far the low fell below it, and sums both over the
 * first parameter. The ratio of the two sums, times 100 and UNIT_SCALE, forms series 0. Each
 * further parameter adds a moving average of that line shifted right by param / 2.5 + 1 bars.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class CRIndex extends BaseIndexImpl {

    //商品路已扩大的倍数
    public final static int UNIT_SCALE = 10000;

    @Override
    public String getIndexId() {
        return "CR";
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        int[] ps = getUserParmas();
        if ((ps != null) && (ps.length >= 1)) {
            int param1 = ps[0];

            long[] hight = IndexCaculator.getHighArray(dataNum, klinedata);
            long[] low = IndexCaculator.getLowArray(dataNum, klinedata);
            long[] close = IndexCaculator.getCloseArray(dataNum, klinedata);
            long[] hadj = new long[dataNum];

            for (int i = 0; i < dataNum; i++) {
                // Integer division truncates the typical price.
                hadj[i] = (hight[i] + low[i] + close[i]) / 3;
            }
            long[] po, ne;
            po = new long[dataNum];
            ne = new long[dataNum];
            // The loop starts at 1 because each step reads the previous bar's typical price, so
            // index 0 stays 0 in both arrays.
            for (int i = 1; i < dataNum; i++) {
                po[i] = Math.max(0, hight[i] - hadj[i - 1]);
                ne[i] = Math.max(0, hadj[i - 1] - low[i]);
            }
            po = PbAnalyseFunc.SUM(po, dataNum, param1);
            ne = PbAnalyseFunc.SUM(ne, dataNum, param1);
            double[] data = new double[dataNum];
            double a = 100.0;
            // Points before param1 stay 0, and bars with a zero ne sum are skipped to avoid
            // dividing by zero.
            for (int i = param1; i < dataNum; i++) {
                if (ne[i] == 0) {
                    continue;
                }
                // For example, po = 300 and ne = 200 give 100 * 300 * 10000 / 200 = 1,500,000,
                // which shows as 150 at rate 10000.
                data[i] = (a * po[i]) * UNIT_SCALE / (long) (ne[i]);
            }
            // There is one series per user parameter: the CR line first, then one shifted average
            // for each later parameter.
            double[][] retDatas = new double[ps.length][];
            retDatas[0] = data;
            for (int i = 1; i < ps.length; i++) {
                int param = ps[i];
                double[] m = PbAnalyseFunc.MA2(data, param);
                double[] result = new double[dataNum];
                // The shift is truncated: param 10 gives 5.0 and shifts 5, param 20 gives 9.0 and
                // shifts 9. The first dis points of each result stay 0.
                double f = param / 2.5 + 1;
                int dis = (int) f;
                for (int j = dis; j < dataNum; j++) {
                    result[j] = m[j - dis];
                }
                retDatas[i] = result;
            }
            return retDatas;
        }
        return new double[0][];
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periodParams = new int[count];
        if (indexBean != null) {
            if (indexBean.UserParams != null && indexBean.UserParams.size() >= 1) {
                // Unlike the base, slot 0 is the raw first parameter. Each later slot is slot 0 +
                // p + p / 2.5, truncated, so 26 and 10 give 26 + 10 + 4 = 40. Slots past the list
                // stay 0.
                periodParams[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
                for (int i = 1; i < count; i++) {
                    if (i < indexBean.UserParams.size()) {
                        int param = PbSTD.StringToInt(indexBean.UserParams.get(i));
                        periodParams[i] = (int) (periodParams[0] + param + param / 2.5);
                    }
                }
            }
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] datas, int index, PbStockRecord stockRecord) {
        return super.getTitles(datas, index, DEFAULT_DECIMAL, UNIT_SCALE);
    }

    @Override
    public String[] getYCoordinates(double yMax, double yMin, int decimal, int decimalRate) {
        // This overrides the four-argument variant, so the inherited PbStockRecord path also lands
        // here and always formats with UNIT_SCALE, whatever rate is passed.
        return super.getYCoordinates(yMax, yMin, decimal, UNIT_SCALE);
    }
}
