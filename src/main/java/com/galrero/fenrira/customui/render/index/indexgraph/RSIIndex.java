/*
 * Computes one RSI line per user period from closing prices. Each bar's upward change and absolute
 * change are multiplied by rate, smoothed with SMA for each period, and divided to give values
 * that carry the rate factor (75 becomes 750000). Titles and y-axis labels are formatted with unit
 * 0, while getRangeValue returns the 80 and 20 levels scaled by rate so they line up with the
 * stored values. getPeriodParams reads the same user parameters as strings.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class RSIIndex extends BaseIndexImpl
{

    /**
     * Fixed-point factor applied to every change and kept in the final RSI values.
     */
    private long rate = 10000;

    /**
     * 获取所有曲线的内容
     */
    @Override
    public List<String> getFormatTitleStrings(double[][]IndexData, int indexNum, PbStockRecord stock)
    {
        return getFormatTitleStrings(IndexData, indexNum, getDecimal(), 0);
    }

    @Override
    public List<String> getTitles(double[][] IndexData, int indexNum, PbStockRecord stock)
    {
        return super.getTitles(IndexData, indexNum, getDecimal(), 0);
    }

    @Override
    public double[][] getIndexData(int KCount, ArrayList<PbKLineRecord> kLineDataList) {
        setRate(rate);
        int[] paramItems = getUserParams();
        if (paramItems == null || paramItems.length < 1) {
            return new double[0][];
        }
        // One output row per period, so the number of returned lines equals the number of user
        // parameters.
        double[][] rsiDatasets = new double[paramItems.length][KCount];

        //取出close
        long[] iPreClose = new long[KCount];
        long[] iPreMax = new long[KCount];
        long[][] iLCPtr = new long[2][KCount];
        double[] cbRSI;
        //初值
        int iPeriod = 0;
        // Starting from bar 0's own close makes the first change 0.
        int iLastClose = kLineDataList.get(0).close;
        for (int j = 0; j < KCount; j++) {
            int iCurClose = kLineDataList.get(j).close;
            // The close difference is taken as an int and then widened to long by multiplying by
            // rate.
            long iChange = (iCurClose - iLastClose) * rate;
            iPreClose[j] = Math.max(iChange, 0);
            iPreMax[j] = Math.abs(iChange);
            iLastClose = iCurClose;
        }


        for (int i = 0; i < paramItems.length; i++) {
            iPeriod = paramItems[i];
            cbRSI = rsiDatasets[i];

            // SMA works on the copied arrays, so copying the raw changes afresh for each period
            // keeps one period's smoothing from feeding into the next.
            System.arraycopy(iPreClose, 0, iLCPtr[0], 0, KCount);
            System.arraycopy(iPreMax, 0, iLCPtr[1], 0, KCount);
            PbAnalyseFunc.SMA(iLCPtr[0], KCount, iPeriod, 1);
            PbAnalyseFunc.SMA(iLCPtr[1], KCount, iPeriod, 1);

            cbRSI[0] = 0.0;

            for (int j = 1; j < KCount; j++) {
                if (iLCPtr[1][j] > 0) {
                    // Adding half the divisor rounds the integer division. Example: smoothed up
                    // 30000 and absolute 40000 give (30000*100*10000 + 20000)/40000 = 750000, i.e.
                    // 75 times rate.
                    cbRSI[j] = (int) (((iLCPtr[0][j] * 100 * rate) + iLCPtr[1][j] / 2) / iLCPtr[1][j]);
                } else {
                    // With no smoothed movement the previous value is carried forward.
                    cbRSI[j] = cbRSI[j - 1];
                }
            }

        }
        return rsiDatasets;
    }



    @Override
    public String getIndexId() {
        return "RSI";
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periods = new int[count];
        if(indexBean == null || indexBean.UserParams == null){
            return periods;
        }

        for (int i = 0;i<count;i++){
            if(i < indexBean.UserParams.size()){
                // Negative parsed periods become 0, and slots beyond the parameter list are 0.
                periods[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i)), 0);
            }else{
                periods[i] = 0;
            }

        }
        return periods;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        Pair<Double, Double> floorCeil = new Pair<>(80.0*rate, 20.0*rate);
        return new Pair<>(floorCeil, 1.0*rate);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stock) {
        return super.getYCoordinates(maxvalue, minvalue, 0, 0);
    }
}
