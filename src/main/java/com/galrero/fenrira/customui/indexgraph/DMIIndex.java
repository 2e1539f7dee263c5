/*
 * Computes directional movement series from bar ranges. True range and up/down moves are summed
 * over the first parameter, giving the PDI and MDI percentages. DX comes from those two, adxr is
 * DX averaged over the second parameter, and adx averages adxr now with adxr that many bars
 * earlier. All four series are multiplied by scale only after the ratios are formed, and a null
 * bar or null previous bar contributes 0.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMIIndex extends BaseIndexImpl {
    //商品路已扩大的倍数
    public int scale = 10000;

    @Override
    public String getIndexId() {
        return "DMI";
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        int[] ranges = getUserParmas();
        if (ranges == null || ranges.length < 1) {
            return new double[0][];
        }
        // ranges[0] is the summing period and ranges[1] the averaging period.
        int paramHigh = ranges[0];
        int paramLow = ranges[1];

        double[] tr = new double[dataNum];
        int[] hd = new int[dataNum];
        int[] ld = new int[dataNum];
        double[] pdm = new double[dataNum];
        double[] mdm = new double[dataNum];
        double[] pdi = new double[dataNum];
        double[] mdi = new double[dataNum];
        double[] dx = new double[dataNum];
        double[] adx = new double[dataNum];

        for (int i = 1; i < dataNum; i++) {
            PbKLineRecord kLineRecord = klinedata.get(i);
            if (kLineRecord == null || klinedata.get(i - 1) == null) {
                tr[i] = 0;
                continue;
            }
            int HHIGH = kLineRecord.high;
            int HLOW = kLineRecord.low;
            // A null current or previous bar leaves tr at 0.
            int HCLOSE = klinedata.get(i - 1).close;

            // The true range is the largest of high - low, |high - previous close| and |low -
            // previous close|. For example, high 105, low 100 and previous close 108 give max(5,
            // 3, 8) = 8.
            int temp = Math.max(HHIGH - HLOW, Math.abs(HHIGH - HCLOSE));
            tr[i] = Math.max(temp, Math.abs(HLOW - HCLOSE));
        }

        double[] TR = PbAnalyseFunc.SUM(tr, dataNum, paramHigh);

        for (int i = 1; i < dataNum; i++) {
            PbKLineRecord kLineRecord = klinedata.get(i);
            if (kLineRecord == null || klinedata.get(i - 1) == null) {
                hd[i] = 0;
                ld[i] = 0;
                continue;
            }
            int HHIGH = kLineRecord.high;
            int HLOW = kLineRecord.low;

            int HHIGH1 = klinedata.get(i - 1).high;
            hd[i] = HHIGH - HHIGH1;
            int HLOW1 = klinedata.get(i - 1).low;
            ld[i] = HLOW1 - HLOW;

        }

        for (int i = 0; i < dataNum; i++) {
            // An up move counts only when it beats the down move and is positive, so a tie such as
            // hd = ld = 3 gives 0 to both pdm and mdm.
            if (hd[i] > ld[i] && hd[i] > 0) {
                pdm[i] = hd[i];
            } else {
                pdm[i] = 0;
            }
        }
        double[] PDM = PbAnalyseFunc.SUM(pdm, dataNum, paramHigh);
        for (int i = 0; i < dataNum; i++) {
            if (ld[i] > hd[i] && ld[i] > 0) {
                mdm[i] = ld[i];
            } else {
                mdm[i] = 0;
            }
        }

        double[] MDM = PbAnalyseFunc.SUM(mdm, dataNum, paramHigh);
        for (int i = 0; i < dataNum; i++) {
            // A zero summed range leaves pdi at 0 rather than dividing by zero.
            if (TR[i] == 0) {
                pdi[i] = 0;
                continue;
            }

            // For example, PDM 30 over TR 120 gives 25.
            pdi[i] = PDM[i] * 100 / TR[i];
        }

        for (int i = 0; i < dataNum; i++) {
            if (TR[i] == 0) {
                mdi[i] = 0;
                continue;
            }

            mdi[i] = MDM[i] * 100 / TR[i];
        }


        // Points before paramHigh stay 0.
        for (int i = paramHigh; i < dataNum; i++) {
            if ((pdi[i] + mdi[i]) == 0) {
                dx[i] = 0;
                continue;
            }

            // For example, pdi 25 and mdi 15 give |15 - 25| / 40 * 100 = 25.
            dx[i] = (Math.abs(mdi[i] - pdi[i])) / ((mdi[i] + pdi[i])) * 100;
        }
        double[] adxr = PbAnalyseFunc.MA2(dx, paramLow);

        // The start keeps i - paramLow at or past adxr's first full window. With 14 and 6 it
        // starts at 25, reading adxr[19], and 19 = 14 + 6 - 1.
        for (int i = paramHigh + paramLow * 2 - 1; i < dataNum; i++) {
            adx[i] = (adxr[i] + adxr[i - paramLow]) / 2;
        }

        // Scaling happens last so that DX and the averages are computed on unscaled percentages.
        for (int i = 0; i < dataNum; i++) {
            pdi[i] = scale * pdi[i];
            mdi[i] = scale * mdi[i];
            adxr[i] = scale * adxr[i];
            adx[i] = scale * adx[i];
        }

        return new double[][]{pdi, mdi, adxr, adx};
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periodParams = new int[count];
        int[] ranges = getUserParmas();
        if (ranges != null && ranges.length >= 2) {
            int param1 = ranges[0];
            int param2 = ranges[1];
            // For example, parameters 14 and 6 give {14, 14, 19, 25}.
            periodParams[0] = param1;
            periodParams[1] = param1;
            if (count >= 3) {
                periodParams[2] = param1 + param2 - 1;
            }

            if (count >= 4) {
                periodParams[3] = param1 + param2 * 2 - 1;
            }
        }
        return periodParams;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The second value, 100 * scale = 1,000,000, is the scaled form of 100 percent.
        return new Pair<Pair<Double, Double>, Double>(null, 100.0 * scale);
    }

    @Override
    public List<String> getTitles(double[][] datas, int index, PbStockRecord stockRecord) {
        return super.getTitles(datas, index, DEFAULT_DECIMAL, scale);
    }

    @Override
    public String[] getYCoordinates(double yMax, double yMin, PbStockRecord stockRecord) {
        return super.getYCoordinates(yMax, yMin, stockRecord.PriceDecimal, scale);
    }

}
