/*
 * Derives a trend state from two-bar highs and lows. It exposes the state as two returned lines
 * and as public arrays that onDrawIndex and getExtraInfo read later. A falling bar whose HHV2 and
 * LLV2 sit below several shifted values records a level, and a rising bar in the mirror case
 * records another. Both levels carry forward, and a close beyond either one sets TREND to -3 or 1,
 * which also carries forward. getIndexData must run before onDrawIndex, because it allocates those
 * fields; until then they are null and drawing skips them.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class DuoKongBaoIndex extends BaseIndexImpl {
    @Override
    public String getIndexId() {
        return "DuoKongBao";
    }


    @Override
    public List<String> getFormatTitleStrings(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        List<String> list = new ArrayList<>();
        List<String> ids = getFormattedOutputs();
        int len = Math.min(ids.size(), outputArray.length);
        for (int i = 0; i < len; i++) {
            if (lastvisibleindex < outputArray[i].length) {
                String value = TextUtils.isEmpty(ids.get(i)) ?
                        PbViewTools.getStringByPrice((int) (outputArray[i][lastvisibleindex]), 0, stock.PriceDecimal, stock.PriceRate)
                        : ids.get(i) + ": " + PbViewTools.getStringByPrice((int) (outputArray[i][lastvisibleindex]), 0, stock.PriceDecimal, stock.PriceRate);
                list.add(value);
            }
        }
        return list;
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> klineDataList) {
        double[][] result = new double[2][length];
        long[] close = IndexCaculator.getCloseArray(length, klineDataList);
        long[] open = IndexCaculator.getOpenArray(length, klineDataList);
        long[] high = IndexCaculator.getHighArray(length, klineDataList);
        long[] low = IndexCaculator.getLowArray(length, klineDataList);
        double[] USELESS = new double[length];

        double[] HHV2 = PbAnalyseFunc.HHV2(high, 2);
        double[] LLV2 = PbAnalyseFunc.LLV2(low, 2);
        double[] AX = new double[length];
        double[] BX = new double[length];
        double[] TREND1 = new double[length];
        double[] TREND = new double[length];
        double[] HT = new double[length];
        double[] LLHT = new double[length];
        // These and the signal arrays are instance fields, so each call replaces the previous
        // results.
        labels = new int[length];
        labelsD = new double[length];
        // REF is applied to HHV2 and LLV2 with shifts from 1 to 5, and the current values are
        // compared against these below.
        double[] HHV24 = PbAnalyseFunc.REF(HHV2, 1);
        double[] HHV26 = PbAnalyseFunc.REF(HHV2, 2);
        double[] HHV28 = PbAnalyseFunc.REF(HHV2, 4);
        double[] LLV210 = PbAnalyseFunc.REF(LLV2, 1);
        double[] LLV212 = PbAnalyseFunc.REF(LLV2, 3);
        double[] LLV214 = PbAnalyseFunc.REF(LLV2, 5);
        double[] LLV216 = PbAnalyseFunc.REF(LLV2, 4);
        for (int i = 0; i < length; i++) {
            // AX takes HHV2 shifted by 4 only when HHV2 is below all three shifted highs, LLV2 is
            // below three shifted lows, and open exceeds close; otherwise it is 0.
            if (HHV2[i] < HHV24[i] && HHV2[i] < HHV26[i] && HHV2[i] < HHV28[i] && LLV2[i] < LLV210[i] && LLV2[i] < LLV212[i] && LLV2[i] < LLV214[i] && open[i] > close[i]) {
                AX[i] = HHV28[i];
            } else {
                AX[i] = 0.0;
            }
            // BX is the mirror case: it needs close above open and takes LLV2 shifted by 4.
            if (LLV2[i] > LLV210[i] && LLV2[i] > LLV212[i] && LLV2[i] > LLV214[i] && HHV2[i] > HHV24[i] && HHV2[i] > HHV26[i] && HHV2[i] > HHV28[i] && open[i] < close[i]) {
                BX[i] = LLV216[i];
            } else {
                BX[i] = 0.0;
            }
        }
        // HT and LLHT hold the latest nonzero AX and BX. Index 0 stays 0, so until a first level
        // appears, closes are compared against 0.
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                if (AX[i] > 0) {
                    HT[i] = AX[i];
                } else {
                    HT[i] = HT[i - 1];
                }
                if (BX[i] > 0) {
                    LLHT[i] = BX[i];
                } else {
                    LLHT[i] = LLHT[i - 1];
                }
            }
        }
        // result[0] temporarily carries the label value; it is replaced by the signal line below
        for (int i = 0; i < length; i++) {
            // A close above HT gives -3, a close below LLHT gives 1, and anything else gives 0.
            // TREND keeps the last nonzero value, so TREND1 of 1, 0, 0, -3 gives TREND 1, 1, 1,
            // -3.
            if (close[i] > HT[i])
                TREND1[i] = -3.0d;
            else if (close[i] < LLHT[i])
                TREND1[i] = 1.0;
            else
                TREND1[i] = 0.0;
            if (i > 0) {
                if (TREND1[i] != 0.0)
                    TREND[i] = TREND1[i];
                else
                    TREND[i] = TREND[i - 1];
                // The line follows HT when TREND is 1 and LLHT otherwise, including while TREND is
                // still 0.
                if (TREND[i] == 1.0)
                    USELESS[i] = HT[i];
                else
                    USELESS[i] = LLHT[i];
                // result[0][0] starts at 0 and each middle bar copies its predecessor, so only the
                // last bar holds a non-zero value here; labelsD follows the same pattern.
                if (i == length - 1) {
                    result[0][i] = USELESS[i];
                } else {
                    result[0][i] = result[0][i - 1];
                }
            }
            // A label is marked wherever LLV2 is positive; onDrawIndex also requires a non-zero
            // labelsD.
            if (LLV2[i] > 0) {
                labels[i] = 1;labelsD[i] = result[0][i];
            }
        }

        double[] ZHENGJ1 = new double[length];
        double[] ZHENGJ2 = new double[length];
        double[] ZHENGJ3 = new double[length];
        for (int i = 0; i < length; i++) {
            ZHENGJ1[i] = open[i] - close[i];
            if (open[i] > close[i])
                ZHENGJ2[i] = (double) open[i];
            else
                ZHENGJ2[i] = (double) close[i];
                if (open[i] < close[i])
                    ZHENGJ3[i] = (double) open[i];
                else
                    ZHENGJ3[i] = (double) close[i];
        }

        buyKLine = new double[length];
        sellKLine = new double[length];
        signals = new int[length];
        signals2 = new int[length];
        buySingal = new double[length];
        sellSingal = new double[length];
        // signals is 1 where TREND is positive and signals2 is 1 everywhere else, so exactly one
        // of them is set on each bar.
        for (int i = 0; i < length; i++) {
            if (TREND[i] > 0) {
                signals[i] = 1;
            } else {
                signals[i] = 0;
            }
            if (TREND[i] <= 0) {
                signals2[i] = 1;
            } else {
                signals2[i] = 0;
            }
            if (i > 0) {
                // A K-line value is written only where two consecutive bars share the same trend,
                // and both bars are written, so a run of two bars gives a connected pair.
                if (TREND[i] == 1.0 && TREND[i - 1] == 1.0) {
                    buyKLine[i] = USELESS[i];
                    buyKLine[i - 1] = USELESS[i - 1];
                }
                if (TREND[i] == -3.0 && TREND[i - 1] == -3.0) {
                    sellKLine[i] = USELESS[i];
                    sellKLine[i - 1] = USELESS[i - 1];
                }
                // These two arrays hold the line value on every bar of their trend and 0
                // elsewhere; they become the returned outputs.
                if (TREND[i] == 1.0) {
                    buySingal[i] = USELESS[i];
                }
                if (TREND[i] == -3.0) {
                    sellSingal[i] = USELESS[i];
                }
            }
        }
        double[] MA55 = PbAnalyseFunc.MA2(close, 55);
        // CROSS takes TREND first for the sell markers and 0.0 first for the buy markers. A
        // non-zero result places S at that bar's HHV2 or B at its LLV2.
        int[] INTERSEC1 = PbAnalyseFunc.CROSS(TREND, 0.0, length);
        int[] INTERSEC2 = PbAnalyseFunc.CROSS(0.0, TREND, length);
        sellCross = new double[length];
        buyCross = new double[length];
        for(int i = 0; i < length; i++){
            if(INTERSEC1[i] != 0){
                sellCross[i] = HHV2[i];
            }else{
                sellCross[i] = 0.0;
            }
            if(INTERSEC2[i] != 0){
                buyCross[i] = LLV2[i];
            }else{
                buyCross[i] = 0.0;
            }
        }

        // The returned rows are the same array objects as the signal fields, not copies.
        result[0] = sellSingal;
        result[1] = buySingal;
        return result;
    }

    /**
     * Filled by getIndexData and read by onDrawIndex and getExtraInfo; they stay null until
     * getIndexData runs.
     */
    public int [] signals;
    public int [] signals2;
    public double[] sellCross;
    public double[] buyCross;
    public double[] sellKLine;
    public double[] buyKLine;
    public double[] sellSingal;
    public double[] buySingal;
    public int[] labels;
    public double[] labelsD;

    @Override
    public void onDrawIndex(Canvas canvas, Paint p, DrawStep step) {
        // Draws from start up to but not including end. Each access checks for null and length
        // because the fields may be missing or shorter than end.
        int start = step.getStartIndex();
        int end = step.getEndIndex();
        int red = PbThemeManager.getInstance().getColorById("c_25_8");
        int green =  PbThemeManager.getInstance().getColorById("c_25_9");
        int label = PbThemeManager.getInstance().getColorById("c_25_10");
        p.setStyle(Paint.Style.FILL);
        for (int i = start; i < end; i++) {
            float x = step.getXFromIndex(i);
            // B markers use the theme color held in red at the buyCross value; S markers use green
            // at the sellCross value.
            if (buyCross!= null && i < buyCross.length && buyCross[i] != 0) {
                p.setColor(red);
                canvas.drawText("B", x, step.getYFromValue(buyCross[i]), p);
            }
            if (sellCross!= null && i < sellCross.length && sellCross[i] != 0) {
                p.setColor(green);
                canvas.drawText("S", x, step.getYFromValue(sellCross[i]), p);
            }
        }

        p.setColor(label);
        for (int i = start; i < end; i++) {
            float x = step.getXFromIndex(i);
            if (labels!= null && i < labels.length && labels[i] == 1 && labelsD[i] != 0) {
                // Labels are drawn 40 units left of the bar, with text from formatString of the
                // value cast to int.
                canvas.drawText(step.formatString((int)labelsD[i]), x - 40, step.getYFromValue(labelsD[i]), p);
            }
        }
    }



    @Override
    public Object getExtraInfo() {
        // The order is signals2 first, then signals.
        return new int[][]{signals2,signals};
    }
}
