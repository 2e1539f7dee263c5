/*
 * Builds an emotion top/bottom oscillator from closing prices. Each bar's rise is kept apart from
 * its absolute change, both are smoothed over 8 bars, and their ratio times 100 gives a line
 * between 0 and 100. getIndexData returns six lines in a fixed order: the oscillator, constant
 * guides at 20, 50 and 80, then the top and bottom marks. The title and y-axis methods format
 * these with the unit 1 from getRate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 情绪顶底
 *
 */
public class QingXuDingDiIndex extends BaseIndexImpl
{


    /**
     * 获取所有曲线的内容
     */
    @Override
    public List<String> getFormatTitleStrings(double[][]IndexData, int indexNum, PbStockRecord stock)
    {
        return getFormatTitleStrings(IndexData, indexNum, getDecimal(), (int) getRate());
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> kLineDataList) {
        double[][] temp = new double[6][];
        //读取K线中的close数据
        long[] close;
        close = IndexCaculator.getCloseArray(iCount, kLineDataList);
        //初始化RSI的初始参数

        double[] lastClose;
        double[] cbRSI;
        double[] cbTop;
        double[] cbBottom;
        lastClose = PbAnalyseFunc.REF(close, 1);

        //初始化计算的参数
        int startIndex = 0;
        cbRSI = new double[iCount];
        double[] up = new double[iCount];
        double[] down = new double[iCount];


        for (int i = startIndex; i < iCount; i++) {

            // Change of this bar's close against the previous close, as shifted by REF.
            double ch = close[i] - lastClose[i];
            up[i] = ch >= 0 ? ch:0;
            // down takes the absolute change, not only falls, so SMAUp/SMADown is the share of
            // movement that went up and stays within 0 to 100.
            down[i] = ch >= 0 ? ch:-ch;

        }

        double[] SMAUp = PbAnalyseFunc.SMA2(up, 8,1);
        double[] SMADown = PbAnalyseFunc.SMA2(down, 8,1);



        cbTop = new double[iCount];
        cbBottom = new double[iCount];


        for (int i = startIndex; i< iCount; i++) {
            // A zero smoothed movement leaves the value at 0. Example: SMAUp 3 and SMADown 4 give
            // 75, which is neither above 84.1 nor below 24.1, so both marks stay 0 at that bar;
            // SMAUp 0.9 and SMADown 1 give 90, which cbTop keeps.
            if (SMADown[i]!=0) {
                cbRSI[i] = SMAUp[i]/SMADown[i] * 100;
            }

            // The mark lines carry the oscillator value only beyond their thresholds and are 0
            // elsewhere.
            if(cbRSI[i]>84.1){
                cbTop[i] = cbRSI[i];
            }
            if(cbRSI[i]<24.1){
                cbBottom[i] = cbRSI[i];
            }
        }


        temp[0] = cbRSI;

        double[] rsi20 = new double[iCount];
        double[] rsi50 = new double[iCount];
        double[] rsi80 = new double[iCount];
        for (int i = startIndex; i< iCount; i++) {
            rsi20[i] = 20.0;
            rsi50[i] = 50.0;
            rsi80[i] = 80.0;
        }

        temp[1] = rsi20;
        temp[2] = rsi50;
        temp[3] = rsi80;

        temp[4] = cbTop;
        temp[5] = cbBottom;

        return temp;
    }

    @Override
    public String getIndexId() {
        return "QingXuDingDi";
    }


    @Override
    public long getRate() {
        return 1;
    }


    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Fixed scale pair of 100 and 0 with 80 as the single value, matching the oscillator's 0
        // to 100 range.
        return new Pair<>(new Pair<>(100.0, 0.0), 80.0);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stock) {
        return super.getYCoordinates(maxvalue, minvalue, 0, (int) getRate());
    }


}
