/*
 * Computes the AR and BR ratios over N bars, N being the first user parameter, as percentages
 * multiplied by ratioScale and held in long arithmetic until the end. AR weighs each bar's high
 * minus open against its open minus low; BR weighs high and low against the previous close,
 * clipping negatives to 0. Both use PbAnalyseFunc.SUM windows, and the two long arrays are
 * converted to double together at the end. getPeriodParams gives every line the same start N, and
 * the formatting methods use ratioScale rather than a price rate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ARBRIndex extends BaseIndexImpl {

    /**
     * Multiplier that keeps four decimal places of each percentage in a long, so 150% is stored as
     * 1500000.
     */
    private static final int ratioScale = 10000;

    public ARBRIndex() {



    }

    @Override
    public double[][] getIndexData(int nDataSize, ArrayList<PbKLineRecord> aryRecords)
    {
        // Set before the parameter check, so the rate applies even when no series is returned.
        setRate(ratioScale);
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 1) {
            return new double[0][];
        }

        // Read directly from the string parameters, so only the first entry is used.
        int N = PbSTD.StringToInt(indexBean.UserParams.get(0));
        long output_ar[] = new long[nDataSize];
        long output_br[] = new long[nDataSize];


        long[] nHQHighArray = IndexCaculator.getHighArray(nDataSize, aryRecords);
        long[] nHQOpenArray = IndexCaculator.getOpenArray(nDataSize, aryRecords);
        long[] nHQLowArray = IndexCaculator.getLowArray(nDataSize, aryRecords);
        long[] nHQCloseArray = IndexCaculator.getCloseArray(nDataSize, aryRecords);
        long[] nHQTempArray1 = new long[nDataSize];
        long[] nHQTempArray0 = new long[nDataSize];

        for (int i = 0; i < nDataSize; i++) {
            nHQTempArray1[i] = (nHQHighArray[i] - nHQOpenArray[i]);
            nHQTempArray0[i] = (nHQOpenArray[i] - nHQLowArray[i]);
        }

        long[] nHQTempArray1_SUM = PbAnalyseFunc.SUM(nHQTempArray1, nDataSize, N);
        long[] nHQTempArray0_SUM = PbAnalyseFunc.SUM(nHQTempArray0, nDataSize, N);

        // AR = SUM(HIGH-OPEN, N) / SUM(OPEN-LOW, N) * 100
        for (int i = N; i < nDataSize; i++) {

            // Bars before N stay 0, as do windows whose open-minus-low sum is 0. Multiplying
            // before dividing keeps the scaled digits through integer division: sums 300 and 200
            // give 100 * 300 * 10000 / 200 = 1500000, i.e. 150%.
            if (nHQTempArray0_SUM[i] != 0)
                output_ar[i] = 100 * nHQTempArray1_SUM[i] * ratioScale / nHQTempArray0_SUM[i];

        }

        long[] nHQTempArray2 = new long[nDataSize];
        long[] nHQTempArray3 = new long[nDataSize];
        long[] nHQTempArray2_SUM;
        long[] nHQTempArray3_SUM;

        // Starts at 1 because BR needs the previous close; index 0 stays 0 in both arrays.
        for (int i = 1; i < nDataSize; i++) {
            // Example: a high of 105 against a previous close of 108 contributes 0, not -3.
            nHQTempArray2[i] = Math.max(0, nHQHighArray[i] - nHQCloseArray[i - 1]);
            nHQTempArray3[i] = Math.max(0, nHQCloseArray[i - 1] - nHQLowArray[i]);
        }

        nHQTempArray2_SUM = PbAnalyseFunc.SUM(nHQTempArray2, nDataSize, N);

        nHQTempArray3_SUM = PbAnalyseFunc.SUM(nHQTempArray3, nDataSize, N);

        // BR = SUM(MAX(0, HIGH-REF(CLOSE,1)), N) / SUM(MAX(0, REF(CLOSE,1)-LOW), N) * 100
        for (int i = N; i < nDataSize; i++) {
            // Same zero guard and scaling as AR, so bars before N and windows with a zero
            // denominator stay 0.
            if (nHQTempArray3_SUM[i] != 0)
                output_br[i] = 100 * nHQTempArray2_SUM[i] * ratioScale / nHQTempArray3_SUM[i];

        }

        // Row 0 is AR and row 1 is BR.
        return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{output_ar, output_br});

    }


    @Override
    public String getIndexId() {
        return "ARBR";
    }

    @Override
    public int[] getPeriodParams(int nCount) {
        int[] arr = new int[nCount];
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 1) {
            return arr;
        }
        // Every line starts at the same bar, N.
        for (int i = 0; i < nCount; i++) {
            arr[i] = PbSTD.StringToInt(indexBean.UserParams.get(0));
        }
        return arr;
    }

    @Override
    public String[] getYCoordinates(double topValue, double bottomValue, int decimal, int rate) {
        // The decimal and rate arguments are ignored; 0 decimals and ratioScale are always used.
        return super.getYCoordinates(topValue, bottomValue, 0, ratioScale);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stock) {
        return super.getFormatTitleStrings(data, index, getDecimal(), ratioScale);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stock) {
        return super.getTitles(data, index, getDecimal(), ratioScale);
    }
}
