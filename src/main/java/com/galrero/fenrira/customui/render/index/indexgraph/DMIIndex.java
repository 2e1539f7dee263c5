/*
 * Computes four DMI lines, PDI, MDI, DX and ADX, from bar highs, lows and previous closes, each
 * multiplied by scale and kept as fixed-point values. Titles, Y axis labels and the range cap are
 * all given the same scale. getIndexData builds per-bar true range and directional movement,
 * totals them with SUM over the first user period, turns the totals into ratios, and averages the
 * spread with MA2 over the second period. getUserParams must return at least two values, or
 * getIndexData returns no rows and getPeriodParams returns zeros.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMIIndex extends BaseIndexImpl {
    /**
     * Fixed-point multiplier shared by the data, titles, axis labels and range cap; a DMI value of
     * 25.5 is stored as 255000.
     */
    public int scale = 10000;
    @Override
    public int[] getPeriodParams(int outputCount) {
        int[] tmp = new int[outputCount];
        int[] args = getUserParams();
        if (args == null || args.length < 2) {
            return tmp;
        }
        int days = args[0];
        int BIAS_Middle_line_days = args[1];
        // tmp[0] and tmp[1] are written without a check, so outputCount must be at least 2.
        // Example: days 14 and middle 6 give 14, 14, 19, 25.
        tmp[0] = days;
        tmp[1] = days;
        if(outputCount>=3)
            tmp[2] = days + BIAS_Middle_line_days - 1;
        if(outputCount>=4)
            tmp[3] = days + (BIAS_Middle_line_days * 2) - 1;
        return tmp;
    }

    @Override
    public String getIndexId() {
        return "DMI";
    }

    @Override
    public List<String> getTitles(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        return super.getTitles(outputArray, lastvisibleindex, getDecimal(), scale);
    }
    @Override
    public List<String> getFormatTitleStrings(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        return getFormatTitleStrings(outputArray, lastvisibleindex, getDecimal(), scale);
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> klineDataList){
        // setRate runs before the parameter check, so the rate is set even when no data is
        // returned.
        setRate(scale);
        int[] args = getUserParams();
        if (args == null || args.length < 2) {
            return new double[0][];
        }
        int DMI_PDI_days = args[0];
        int DMI_Middle_line_days = args[1];

        double[] MTR = new double[length];
        int[] HD = new int[length];
        int[] LD = new int[length];
        double[] DMPlus = new double[length];
        double[] DMMinus = new double[length];
        double[] PDI = new double[length];
        double[] MDI = new double[length] ;
        double[] ADX1 = new double[length];
        double[] ADX = new double[length];

        for (int i = 1; i < length; i++) {
            PbKLineRecord K_TODAY = klineDataList.get(i);
            // Both the current and the previous bar are null-checked.
            if (K_TODAY == null || klineDataList.get(i - 1) == null){
                MTR[i] = 0;
                continue;
            }
            // Bar fields are ints. The range for bar i is the largest of high-low,
            // |high-prevClose| and |low-prevClose|; index 0 has no previous bar and stays 0.
            int HML = K_TODAY.high - K_TODAY.low;
            int HMLP = Math.abs(K_TODAY.high - klineDataList.get(i - 1).close);
            int LPML = Math.abs(K_TODAY.low - klineDataList.get(i - 1).close);
            MTR[i] = (double) Math.max(Math.max(HML, HMLP), LPML);
        }

        // TR, SDMP and SDMM use the same period, so the ratios below compare matching windows.
        double[] TR = PbAnalyseFunc.SUM(MTR, length, DMI_PDI_days);

        for (int i = 1; i < length; i++){
            PbKLineRecord k = klineDataList.get(i);
            if (k == null || klineDataList.get(i - 1) == null){
                HD[i] = 0;
                LD[i] = 0;
            }else {
                HD[i] = k.high - klineDataList.get(i - 1).high;
                LD[i] = klineDataList.get(i - 1).low - k.low;
            }
        }

        for (int i = 0; i < length; i++){
            // A bar counts as upward movement only when the rise in the high exceeds the drop in
            // the low and is positive, so ties give zero on both sides; HD 5 with LD 3 gives
            // DMPlus 5 and DMMinus 0.
            if (HD[i] > LD[i] && HD[i] > 0){
                DMPlus[i] = (double) HD[i];
            }else {
                DMPlus[i] = 0.0;
            }
        }
        double[] SDMP = PbAnalyseFunc.SUM(DMPlus, length, DMI_PDI_days);

        for (int i = 0; i < length; i++){
            if (LD[i] > HD[i] && LD[i] > 0){
                DMMinus[i] = (double) LD[i];
            }else {
                DMMinus[i] = 0.0;
            }
        }

        double[] SDMM = PbAnalyseFunc.SUM(DMMinus, length, DMI_PDI_days);

        for (int i = 0; i < length; i++){
            // A zero TR gives 0 instead of a division by zero.
            if (TR[i] == 0){
                PDI[i] = 0.0;
            }else {
                PDI[i] = SDMP[i] * 100 / TR[i];
            }
        }

        for (int i = 0; i < length; i++){
            if (TR[i] == 0){
                MDI[i] = 0.0;
            }else {
                MDI[i] = SDMM[i] * 100 / TR[i];
            }
        }

        // Entries before DMI_PDI_days stay 0. Example: PDI 30 and MDI 10 give |10 - 30| / 40 * 100
        // = 50.
        for (int i = DMI_PDI_days; i < length; i++){
            if (MDI[i] + PDI[i] == 0){
                ADX1[i] = 0;
            }else {
                ADX1[i] = Math.abs(MDI[i] - PDI[i]) / (MDI[i] + PDI[i]) * 100;
            }
        }

        double[] DX = PbAnalyseFunc.MA2(ADX1, DMI_Middle_line_days);

        // ADX averages DX with the DX value DMI_Middle_line_days bars earlier. The start bound
        // keeps that index from going negative and matches tmp[3]; with 14 and 6 the loop starts
        // at 25 and reads DX[19].
        for (int i = DMI_PDI_days + DMI_Middle_line_days * 2 - 1; i < length; i++){
            ADX[i] = (DX[i] + DX[i-DMI_Middle_line_days]) / 2;
        }

        // Scaling comes last, so the zero checks and ratios above work on unscaled values.
        for (int i = 0; i < length; i++){
            PDI[i] *= scale;
            MDI[i] *= scale;
            DX[i] *= scale;
            ADX[i] *= scale;
        }

        return new double[][] {PDI, MDI, DX, ADX};
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stock) {
        return super.getYCoordinates(maxvalue, minvalue, 0, scale);
    }

    @Override
    public Pair<Pair<Double,Double>, Double> getRangeValue() {
        // Only the second element is set: 100 times scale, the scaled top of a 0 to 100 line.
        return new Pair<Pair<Double,Double>, Double>(null , scale * 100.0d);
    }
}
