/*
 * Computes a slow stochastic from high, low and close, using four user parameters: the high/low
 * window, then three successive SMA lengths. The raw stochastic is scaled by rate, smoothed three
 * times in sequence, and only the second and third smoothings are returned. The title, label and
 * y-axis overrides pass the same rate, and getPeriodParams reports the leading bars that the two
 * returned lines need from the three SMA lengths.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SLOWKDIndex extends BaseIndexImpl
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
        // Set before the parameter check so formatting uses this rate even when no lines are
        // returned.
        setRate(rate);
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 4) {
            return new double[0][];
        }
        int iPeriod0 = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int iPeriod1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int iPeriod2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
        int iPeriod3 = PbSTD.StringToInt(indexBean.UserParams.get(3));


        //读取K线中的数据
        long[] closes = IndexCaculator.getCloseArray(KCount, kLineDataList);
        long[] lows = IndexCaculator.getLowArray(KCount, kLineDataList);
        long[] highs = IndexCaculator.getHighArray(KCount, kLineDataList);

        // Lowest low and highest high over the first parameter's window.
        double[] llvDatas = PbAnalyseFunc.LLV2(lows, iPeriod0);
        double[] hhvDatas = PbAnalyseFunc.HHV2(highs, iPeriod0);

        double[] datas = new double[KCount];
        for (int i = 0; i < KCount; i++) {
            double dsValue = hhvDatas[i] - llvDatas[i];
            // A flat window leaves the value 0. Example: low 10, high 20, close 15 give
            // 100*5*10000/10 = 500000, i.e. 50 times rate.
            if (dsValue != 0)
                datas[i] = 100.0 * (closes[i] - llvDatas[i])*rate / dsValue;
        }

        // Each stage copies the previous one before SMA, so the earlier line keeps its values;
        // line1 only feeds line2.
        double[] line1 = new double[KCount];
        System.arraycopy(datas, 0, line1, 0, KCount);
        PbAnalyseFunc.SMA(line1, KCount, iPeriod1, 1);

        double[] line2 = new double[KCount];
        System.arraycopy(line1, 0, line2, 0, KCount);
        PbAnalyseFunc.SMA(line2, KCount, iPeriod2, 1);

        double[] line3 = new double[KCount];
        System.arraycopy(line2, 0, line3, 0, KCount);
        PbAnalyseFunc.SMA(line3, KCount, iPeriod3, 1);

        // The returned lines are the second and third smoothings, in that order.
        return new double[][]{
                line2,
                line3
        };
    }



    @Override
    public String getIndexId() {
        return "SLOWKD";
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periods = new int[count];
        if(indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 4){
            return periods;
        }

        int iPeriod1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int iPeriod2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
        int iPeriod3 = PbSTD.StringToInt(indexBean.UserParams.get(3));
        if(count >= 2){
            // Summed SMA lengths minus one each. Example: parameters 9, 3, 3, 3 give 4 for the
            // first line and 6 for the second; the first parameter is not counted.
            periods[0] = iPeriod1 - 1 + iPeriod2 - 1;
            periods[1] = periods[0] + iPeriod3 - 1;
        }
        return periods;
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, int decimal, int minUnit) {
        // The passed decimal and unit are replaced: no decimals and this class's rate.
        return super.getYCoordinates(maxvalue, minvalue, 0, rate);
    }

}
