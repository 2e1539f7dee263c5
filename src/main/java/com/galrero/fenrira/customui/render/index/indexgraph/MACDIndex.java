/*
 * Computes MACD lines from closing prices. It takes the difference of two EMAs (lengths from the
 * first two user parameters) as diff and an EMA of diff (third parameter) as dea. The histogram is
 * twice their gap. With fewer than three parameters, getIndexData returns no series and
 * getPeriodParams returns zeros.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class MACDIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> data) {
        int []userParam=getUserParams();
        if(null==userParam||userParam.length<3){
            return new double[0][];
        }

        double diff[]=new double[count];

        long[] kClose = IndexCaculator.getCloseArray(count, data);

        double[] ema12=PbAnalyseFunc.EMA2(kClose,userParam[0]);
        double[] ema26=PbAnalyseFunc.EMA2(kClose,userParam[1]);
        for(int i=0;i<count;i++){
            diff[i]= ema12[i]-ema26[i];
        }
        double[] dea=PbAnalyseFunc.EMA2(diff,userParam[2]);
        double[] macd=new double[count];
        for (int i=0;i<count;i++){
            // Example: diff 3 and dea 2 give a bar of 2.
            macd[i]=(diff[i]- dea[i] ) *2;
        }
        return new double[][]{diff,dea,macd};
    }

    @Override
    public int[] getPeriodParams(int output_num) {
        int []userParam=getUserParams();
        // Needs output_num of at least 3 when parameters exist, because three slots are written.
        int[] period = new int[output_num];
        if(null==userParam||userParam.length<3){
            return period;
        }
        period[0]=1;
        period[1]=1;
        period[2]=1;

        return period;
    }

    @Override
    public String getIndexId() {
        return "MACD";
    }


    @Override
    public boolean drawZeroLine() {
        return true;
    }


    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Range pair ((0,0),100).
        return new Pair<>(new Pair<>(0.0,0.0),100.0);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        int decimal = getDecimal();
        return super.getTitles(data,index,decimal,stockRecord.PriceRate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        int decimal = getDecimal();
        int digit =  stockRecord.PriceRate;
        return getFormatTitleStrings(data,index,decimal,digit);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        // Axis labels use the stock's price decimal, while the titles use getDecimal.
        int decimal = stockRecord.PriceDecimal;
        int digit = stockRecord.PriceRate;
        return super.getYCoordinates(maxValue, minValue, decimal, digit);
    }
}
