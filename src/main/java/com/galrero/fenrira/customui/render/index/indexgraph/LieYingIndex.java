/*
 * Computes an X line that combines close's percent gap from its 20-bar average with the 10-bar
 * change measured against 10 bars of summed absolute one-bar moves. VAR1 and VAR2 keep X only
 * while the 50-bar close average sits above or below the 120-bar one by more than 1.5 times the
 * 26-bar true-range average. getIndexData also fills the public value and flag arrays for D, K and
 * warning markers. onDrawIndex reads those arrays, so it needs getIndexData to have run with a
 * count that covers the drawn index range.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class LieYingIndex extends BaseIndexImpl{

    /**
     * Marker heights for each bar, filled by getIndexData. Only the two warning arrays are also
     * returned as outputs.
     */
    public double[] dValues, kValues, highWarnValues, lowWarnValues;
    /**
     * 1 where the matching marker is drawn at that bar and 0 otherwise.
     */
    public int[] dFlags, kFlags, highWarnFlags, lowWarnFlags;

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        int decimal = getDecimal();
        int digit = 1;
        return getFormatTitleStrings(data, index, decimal, digit);
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> data) {

        // Five rows: X, VAR1, VAR2, the high-warning values and the low-warning values.
        double[][] resArr = new double[5][count];
        long[] close, high, low;
        close = IndexCaculator.getCloseArray(count, data);
        high = IndexCaculator.getHighArray(count, data);
        low = IndexCaculator.getLowArray(count, data);
        double[] max20, max50, max120, ref10, ref1, value1, value2, value3, value4, tr, energy, X;
        max20 = PbAnalyseFunc.MA2(close, 20);
        max50 = PbAnalyseFunc.MA2(close, 50);
        max120 = PbAnalyseFunc.MA2(close, 120);
        ref10 = PbAnalyseFunc.REF(close, 10);
        ref1 = PbAnalyseFunc.REF(close, 1);
        value1 = new double[count];
        value2 = new double[count];
        value3 = new double[count];
        value4 = new double[count];
        for (int i = 0; i < count; i++) {
            // A zero 20-bar average leaves value1 at 0. Example: close 105 over an average of 100
            // gives 5.
            if (max20[i] != 0) {
                value1[i] = (close[i] - max20[i]) / max20[i] * 100;
            }
            value2[i] = close[i] - ref10[i];
            value4[i] = close[i] - ref1[i];
        }
        energy = PbAnalyseFunc.SUM(PbAnalyseFunc.ABS(value4), count, 10);
        tr = new double[count];
        X = new double[count];
        for (int i = 0; i < count; i++) {
            // With zero summed movement value3 stays 0. Example: value2 4 over energy 20 gives
            // 0.2, so X is value1 + 2.
            if (energy[i] != 0)
                value3[i] = value2[i] / energy[i];
            // True range: the largest of the bar's high-low span and the distances from the
            // previous close to the high and to the low.
            tr[i] = Math.max(Math.max(high[i] - low[i], Math.abs(ref1[i] - high[i])), Math.abs(ref1[i] - low[i]));
            X[i] = value1[i] + value3[i] * 10;
        }
        double[] Var0 = PbAnalyseFunc.MA2(tr, 26);
        double[] VAR1, VAR2;
        VAR1 = new double[count];
        VAR2 = new double[count];
        for (int i = 0; i < count; i++) {
            // Example: max50 110, max120 100, Var0 4 gives a threshold of 106, so VAR1 takes X and
            // VAR2 is 0.
            if (max50[i] > max120[i] + Var0[i] * 1.5) {
                VAR1[i] = X[i];
            } else {
                VAR1[i] = 0;
            }
            if (max50[i] < max120[i] - Var0[i] * 1.5) {
                VAR2[i] = X[i];
            } else {
                VAR2[i] = 0;
            }
        }
        resArr[0] = X;
        resArr[1] = VAR1;
        resArr[2] = VAR2;
        //以上是前端绘制X指标,以下是绘制提示信息，数据已经计算好

        double[] M = PbAnalyseFunc.MA2(X, 26);
        double[] ub, lb;
        ub = new double[count];
        lb = new double[count];
        // Bands at M plus and minus twice the 18-bar STD of X. CC and DD below compare X with them
        // two bars back.
        double[] std = PbAnalyseFunc.STD(X, count, 18);
        for (int i = 0; i < count; i++) {
            ub[i] = M[i] + std[i] * 2;
            lb[i] = M[i] - std[i] * 2;
        }
        double[] HHV = PbAnalyseFunc.HHV2(high, 50);
        double[] LLV = PbAnalyseFunc.LLV2(low, 50);
        double[] HHV2 = PbAnalyseFunc.REF(HHV, 1);// 历史最高价(不含当前K线)
        double[] LLV2 = PbAnalyseFunc.REF(LLV, 1);

        double[] HHV3 = PbAnalyseFunc.REF(HHV2, 2);// 记录两日内的历史最高价，之后请勿赋值
        double[] LLV3 = PbAnalyseFunc.REF(LLV2, 2);// 记录两日内的历史最低价

        double[] low2, high2, ref5;
        low2 = PbAnalyseFunc.REF(low, 1);// 前一根K线的最低价
        high2 = PbAnalyseFunc.REF(high, 1);// 前一根K线的最高价
        ref5 = PbAnalyseFunc.REF(close, 5);
        int[] AAA, BBB;
        AAA = new int[count];
        BBB = new int[count];

        for (int i = 0; i < count; i++) {
            // AAA marks bars whose previous close reached the shifted 50-bar high and whose
            // previous low stayed at or above the close of five bars ago. BBB is the mirror case,
            // stored as -1.
            if (ref1[i] >= HHV3[i] && low2[i] >= ref5[i]) {
                AAA[i] = 1;
            } else {
                AAA[i] = 0;
            }
            if (ref1[i] <= LLV3[i] && high2[i] <= ref5[i]) {
                BBB[i] = -1;
            } else {
                BBB[i] = 0;
            }
        }

        double[] A = PbAnalyseFunc.REF(PbAnalyseFunc.HHV2(high, 115), 1);// 求 115 根 K 线的最高价，注
        // 意是从多少天前开始数
        double[] B = PbAnalyseFunc.REF(PbAnalyseFunc.LLV2(low, 115), 1);// 求 115 根 K 线的最低价，注
        // 意是从多少天前开始数
        double[] A2 = PbAnalyseFunc.REF(A, 2);
        double[] B2 = PbAnalyseFunc.REF(B, 2);
        int[] AA = null;
        int[] BB = null;
        // AA compares the previous close with the 115-bar high taken three bars back. BB uses the
        // matching low with its arguments reversed.
        AA = PbAnalyseFunc.CROSS(ref1, A2, count);
        BB = PbAnalyseFunc.CROSS(B2, ref1, count);

        double[] refX, refUB, refLB;
        refX = PbAnalyseFunc.REF(X, 2);
        refUB = PbAnalyseFunc.REF(ub, 2);
        refLB = PbAnalyseFunc.REF(lb, 2);
        int[] CC, DD;
        CC = PbAnalyseFunc.CROSS(refX, refUB, count);
        DD = PbAnalyseFunc.CROSS(refLB, refX, count);

        int[] XUP, XDOWN;
        XUP = new int[count];
        XDOWN = new int[count];
        for (int i = 0; i < count; i++) {
            // Same tests as VAR1 and VAR2, kept as 1 for met and 2 for not met.
            if (max50[i] > max120[i] + Var0[i] * 1.5) {
                XUP[i] = 1;
            } else {
                XUP[i] = 2;
            }
            if (max50[i] < max120[i] - Var0[i] * 1.5) {
                XDOWN[i] = 1;
            } else {
                XDOWN[i] = 2;
            }
        }

        dValues = new double[count];
        kValues = new double[count];
        highWarnValues = new double[count];
        lowWarnValues = new double[count];
        dFlags = new int[count];
        kFlags = new int[count];
        highWarnFlags = new int[count];
        lowWarnFlags = new int[count];

        for (int i = 0; i < count; i++) {
            // D sits 10 below X. It needs the up condition and a nonzero AA.
            if (XUP[i] == 1 && AA[i] != 0) {
                dFlags[i] = 1;
                dValues[i] = X[i] - 10;
            } else {
                dFlags[i] = 0;
                dValues[i] = 0;
            }
            if (XDOWN[i] == 1 && BB[i] != 0) {
                kFlags[i] = 1;
                kValues[i] = X[i] + 10;
            } else {
                kFlags[i] = 0;
                kValues[i] = 0;
            }
            // The high warning needs the down condition, a nonzero CC and no AAA mark at that bar.
            // The low warning mirrors it with the up condition, DD and BBB.
            if (AAA[i] == 0 && XDOWN[i] == 1 && CC[i] != 0) {
                highWarnFlags[i] = 1;
                highWarnValues[i] = X[i] + 5;
            } else {
                highWarnFlags[i] = 0;
                highWarnValues[i] = 0;
            }
            if (BBB[i] == 0 && XUP[i] == 1 && DD[i] != 0) {
                lowWarnFlags[i] = 1;
                lowWarnValues[i] = X[i] - 5;
            } else {
                lowWarnFlags[i] = 0;
                lowWarnValues[i] = 0;
            }
        }
        resArr[3] = highWarnValues;
        resArr[4] = lowWarnValues;
        return resArr;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        int decimal = getDecimal();
        int i = 1;
        return super.getYCoordinates(maxValue, minValue, decimal, i);
    }

    @Override
    public void onDrawIndex(Canvas canvas, Paint paint, DrawStep drawStep) {
        int startIndex = drawStep.getStartIndex();
        int endIndex = drawStep.getEndIndex();
        int srcole = PbThemeManager.getInstance().getColorById("c_25_8");
        int sinkSignal = PbThemeManager.getInstance().getColorById("c_25_9");
        for (int i = startIndex; i < endIndex; i++) {
            // Text starts 40 pixels left of the bar. The warnings move 20 pixels down or up from
            // their values so they clear the D and K letters.
            float xAxis = drawStep.getXFromIndex(i) - 40;
            float yAxis = 0;
            if (dFlags[i] != 0) {//画D点
                paint.setColor(srcole);
                yAxis = drawStep.getYFromValue(dValues[i]);
                canvas.drawText("D", xAxis, yAxis, paint);
            }
            if (kFlags[i] != 0) {//画K点
                paint.setColor(sinkSignal);
                yAxis = drawStep.getYFromValue(kValues[i]);
                canvas.drawText("K", xAxis, yAxis, paint);
            }
            if (highWarnFlags[i] != 0) {//画出注意高抛
                paint.setColor(sinkSignal);
                yAxis = drawStep.getYFromValue(highWarnValues[i]) + 20;
                canvas.drawText("注意高抛", xAxis, yAxis, paint);
            }
            if (lowWarnFlags[i] != 0) {//画出注意低吸
                paint.setColor(srcole);
                yAxis = drawStep.getYFromValue(lowWarnValues[i]) - 20;
                canvas.drawText("注意低吸", xAxis, yAxis, paint);
            }
        }
    }

    @Override
    public String getIndexId() {
        return "LieYing";
    }

}
