/*
 * Computes a directional strength line from highs and lows and a smoothed copy of it, using one
 * user parameter as the smoothing length and a fixed 10-bar average. Each bar's largest high or
 * low move is counted as upward or downward, both counts are averaged over 10 bars, and their
 * difference over the larger one, times rate, gives values from -rate to rate. getPeriodParams
 * reports the leading bars needed for the two returned lines.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SRDMIndex extends BaseIndexImpl
{
    private static final int rate = 10000;

    /**
     * 获取所有曲线的内容
     */
    @Override
    public List<String> getFormatTitleStrings(double[][]IndexData, int indexNum, PbStockRecord stock)
    {
        return getFormatTitleStrings(IndexData, indexNum, getDecimal(), rate);
    }

    @Override
    public List<String> getTitles(double[][] IndexData, int indexNum, PbStockRecord stock)
    {
        return super.getTitles(IndexData, indexNum, getDecimal(), rate);
    }

    @Override
    public double[][] getIndexData(int KCount, ArrayList<PbKLineRecord> kLineDataList) {
        setRate(rate);
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 1) {
            return new double[0][];
        }
        int EXPEMA = PbSTD.StringToInt(indexBean.UserParams.get(0));
        // Fixed averaging window for the upward and downward series, also used in getPeriodParams.
        final int VOLUME = 10;


        //读取K线中的数据
        long[] High = IndexCaculator.getHighArray(KCount, kLineDataList);
        long[] Low = IndexCaculator.getLowArray(KCount, kLineDataList);
        long[] SumHL = new long[KCount];
        long[] MOBHL = new long[KCount];

        for (int i = 1; i < KCount; i++) {
            // Move size is the larger of the absolute high change and absolute low change; bar 0
            // has no previous bar and stays 0.
            long range = Math.max(Math.abs(High[i] - High[i - 1]), Math.abs(Low[i] - Low[i - 1]));
            // 上涨时计入SumHL，下跌时计入MOBHL
            SumHL[i] = (High[i] + Low[i] > High[i - 1] + Low[i - 1]) ? range : 0;
            MOBHL[i] = (High[i] + Low[i] < High[i - 1] + Low[i - 1]) ? range : 0;
        }

        double[] data = new double[KCount];
        double[] exType = PbAnalyseFunc.MA3(SumHL, VOLUME);
        double[] exMob = PbAnalyseFunc.MA3(MOBHL, VOLUME);

        // Bars before index VOLUME stay 0. Dividing by the larger average bounds the value.
        // Example: averages 6 and 2 give (6-2)*10000/6 ≈ 6666.7; 2 and 6 give -6666.7.
        for (int i = VOLUME; i < KCount; i++) {
            if (exType[i] > exMob[i]) {
                if (exType[i] != 0.0) {
                    data[i] = (exType[i] - exMob[i])*rate / exType[i];
                }
            } else if (exType[i] == exMob[i]) {
                data[i] = 0.0;
            } else {
                if (exMob[i] != 0.0) {
                    data[i] = (exType[i] - exMob[i])*rate / exMob[i];
                }
            }
        }

        return new double[][]{
                data
                , PbAnalyseFunc.SMA2(data, EXPEMA, 1)
        };
    }

    @Override
    public String getIndexId() {
        return "SRDM";
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periods = new int[count];
        if(indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 1){
            return periods;
        }

        int period = PbSTD.StringToInt( indexBean.UserParams.get(0));
        final int VOLUME = 10;
        if(count >= 2){
            periods[0] = VOLUME;
            // Example: parameter 30 gives 10 for the raw line and 30+10-1 = 39 for the smoothed
            // one.
            periods[1] = period + VOLUME - 1;
        }
        return periods;
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, int decimal, int minUnit) {
        // The passed decimal and unit are replaced: one decimal place and this class's rate.
        return super.getYCoordinates(maxvalue, minvalue, 1, rate);
    }

}
