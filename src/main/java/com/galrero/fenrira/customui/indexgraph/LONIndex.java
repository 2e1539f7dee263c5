/*
 * Computes a cumulative buy/sell pressure line and its moving average from the first count K-line
 * records. Each bar from index 1 gets buy and sell amounts from its high, low and close and the
 * previous close, and these weight its volume into LF. Two DMA smoothings of LF are differenced
 * and summed with SUM0, and MA2 over the first user parameter averages the sum. Both outputs are
 * rescaled by a power of ten kept in scalesOfOutput, and getTitles and getYCoordinates divide that
 * factor back out, so getIndexData must run before them.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class LONIndex extends BaseIndexImpl {

    /**
     * Holds the output factor times 10000. It starts at 1 and is rewritten on every getIndexData
     * call, so the formatters always reflect the latest computation.
     */
    public double scalesOfOutput = 1;// 输出值和实际值的比率

    @Override
    public double[][] getIndexData(final int beginPosition, final int count, final ArrayList<PbKLineRecord> klineList, final int curcount) {

        int[] userParams = getUserParmas();
        if (null == userParams || userParams.length < 1) {
            return new double[][]{};
        }
        int N1 = userParams[0];

        long[] BS = new long[count];
        long[] BY = new long[count];
        double[] LF = new double[count];
        double[] AH = new double[count];
        double[] AK = new double[count];
        int fclose;
        int LC;
        int high;
        int low;
        double AJ;
        double[] AL;
        int i;
        // The loop starts at 1 because each bar needs the previous close, so entry 0 of BS, BY and
        // LF stays 0.
        for (i = 1; i < count; i++) {
            fclose = klineList.get(i).close;
            LC = klineList.get(i - 1).close;
            high = klineList.get(i).high;
            low = klineList.get(i).low;

            //<<买盘
            if (high > LC) {
                //1.当最高价高于前收盘价时：买盘:=收盘价-最低价+最高价-前收盘价;
                BS[i] = (long) (fclose - low + high - LC);
            } else {
                //2.当最高价不高于前收盘价时：买盘:=收盘价-最低价;
                BS[i] = (long) (fclose - low);
            }

            //<<卖盘
            if (LC > low) {
                //1.当前收盘价高于最低价时：卖盘:=前收盘价-最低价+最高价-收盘价;
                BY[i] = (long) (LC - low + high - fclose);
            } else {
                //2.当前收盘价不高于最低价时：卖盘:=最高价-收盘价;
                BY[i] = (long) (high - fclose);
            }

            // Bars where buy plus sell is zero keep LF 0, which avoids dividing by zero; e.g. BS
            // 6, BY 2 and volume 100 give (6-2)*100/8 = 50.
            if (BS[i] + BY[i] != 0) {
                //买盘占比:=(买盘-卖盘)*成交量/(买盘+卖盘);
                LF[i] = ((double) (BS[i] - BY[i])) * (klineList.get(i).volume) / (BS[i] + BY[i]);
            }

        }
        //快线:=DMA(买盘占比,0.1);
        AH = PbAnalyseFunc.DMA(LF, 0.1);
        //慢线:=DMA(买盘占比,0.05);
        AK = PbAnalyseFunc.DMA(LF, 0.05);

        //SUM(快线-慢线,0)
        for (i = 0; i < count; i++) {
            AJ = AH[i] - AK[i];
            // LF is reused to hold fast minus slow before the running sum.
            LF[i] = AJ;
        }
        double[] rawOutput = PbAnalyseFunc.SUM0(LF, count);
        AL = PbAnalyseFunc.MA2(rawOutput, N1);

        //计算缩放
        double maxAll = rawOutput[0];
        double minAll = rawOutput[0];
        for (i = 0; i < count; i++) {
            maxAll = Math.max(maxAll, rawOutput[i]);
            minAll = Math.min(minAll, rawOutput[i]);
        }
        // Picks a power of ten that gives the data span about six integer digits. A span of 1234
        // has int log10 3, so the factor is 10^2. Spans below 10, including 0, give 10^5.
        scalesOfOutput = Math.pow(10, 5 - Math.max(0, (int) Math.log10(maxAll - minAll)));
        for (i = 0; i < count; i++) {
            rawOutput[i] *= scalesOfOutput;
            AL[i] *= scalesOfOutput;
        }
        // The extra 10000 means the formatters divide by scalesOfOutput/10000 to undo only the
        // power-of-ten scaling.
        scalesOfOutput *= 10000.0;
        // The first two rows are the same array object, so both carry the summed line.
        return new double[][]{rawOutput, rawOutput, AL};
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord dStockRecord) {
        // Display decimals are int log10 of the stored factor clamped to 0 to 3; e.g. a factor of
        // 100*10000 gives log 6, clamped to 3.
        int orginScale = Math.max(0, Math.min(3, (int) Math.log10(scalesOfOutput)));// 显示精度，0--3
        // Dividing by scalesOfOutput/10000 brings axis values back to unscaled size before the
        // base formatter applies VolUnit*10000.
        maxValue /= (scalesOfOutput / 10000.0);
        minValue /= (scalesOfOutput / 10000.0);

        return super.getYCoordinates(maxValue, minValue, orginScale, dStockRecord.VolUnit * 10000);
    }

    @Override
    public List<String> getTitles(double[][] indexData, int position, PbStockRecord dStockRecord) {
        List<String> titles = new ArrayList<String>();
        titles.add(getTitelDigist());

        if (null != indexBean && null != indexBean.OutputId) {
            int capacity = Math.min(indexBean.OutputId.size(), indexData.length);

            int orginScale = Math.max(0, Math.min(3, (int) Math.log10(scalesOfOutput)));//显示精度，0--3
            for (int i = 0; i < capacity; i++) {
                // A row too short for position is skipped rather than indexed.
                if (position < indexData[i].length) {

                    // An output with an empty id shows only the number, and the others are
                    // prefixed with "id: ".
                    if (TextUtils.isEmpty(indexBean.OutputId.get(i))) {
                        titles.add(PbSTD.DataToString((long) ((indexData[i][position]) / (scalesOfOutput / 10000.0)), orginScale, dStockRecord.VolUnit * 10000));
                    } else {
                        titles.add(indexBean.OutputId.get(i) + ": " + PbSTD.DataToString((long) (indexData[i][position] / (scalesOfOutput / 10000.0)), orginScale, dStockRecord.VolUnit * 10000));
                    }

                }
            }

        }

        return titles;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Always returns a (0,0) range with an average of 0.
        Double high = 0.0;
        Double low = 0.0;
        double averageValue = 0.0;

        return new Pair<Pair<Double, Double>, Double>(
                new Pair<Double, Double>(high, low), averageValue);
    }

    @Override
    public String getIndexId() {
        return "LON";
    }

    @Override
    public int[] getPeriodParams(final int resultLen) {
        int[] peroids = new int[resultLen];
        int[] userParams = getUserParmas();
        if (null == userParams || userParams.length < 1) {
            return peroids;
        }
        int N1 = userParams[0];
        // Row offsets are 1 for the two summed rows and N1+1 for the average; e.g. N1=10 with
        // three rows gives {1,1,11}.
        peroids[0] = 1;
        if (resultLen >= 2) {
            peroids[1] = 1;
        }
        if (resultLen >= 3) {
            peroids[2] = N1 + 1;
        }
        return peroids;
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }

}
