/*
 * Builds a volume-weighted line from how each bar's close sits between the previous close and the
 * bar's own high and low. It smooths that per-bar value with two DMA weights and feeds the running
 * result through SUM0, then MA2 over the first user parameter, and rescales everything to a chosen
 * number of digits. getIndexData stores that factor, times 10000, in the shared scale field.
 * getTitles, getFormatTitleStrings and getYCoordinates divide by scale/10000 to get the unscaled
 * values back, so they assume getIndexData has already run.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class LONIndex extends BaseIndexImpl{

    /**
     * Scale factor, times 10000, that getIndexData last applied to its outputs; it stays 1 until
     * the first call.
     */
    public double scale = 1;

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> data)
    {
        int []userParam=getUserParams();
        if(null==userParam||userParam.length<1){
            return new double[0][];
        }
        // Averaging length for lon3, and also the third output's period.
        int nof=userParam[0];
        long AD[]=new long[count];
        long openinterest[]=new long[count];
        double AS[]=new double[count];
        double ASIG[]=new double[count];
        // Starts at 1 because each bar needs the previous close, so index 0 of AD, openinterest
        // and AS stays 0.
        for(int i=1;i<count;i++){
            int Close=data.get(i).close;
            int PreClose=data.get(i-1).close;
            int High=data.get(i).high;
            int Low=data.get(i).low;
            if(High>PreClose){
                AD[i]=High-PreClose+Close-Low;
            }else{
                AD[i]=Close-Low;
            }
            if(PreClose>Low){
                openinterest[i]=PreClose-Low+High-Close;
            }else {
                openinterest[i]=High-Close;
            }
            // When both parts are zero, AS[i] keeps its 0 instead of dividing by zero. Example:
            // previous close 100, high 110, low 95, close 105 gives AD 20 and openinterest 10, so
            // AS is 10*volume/30; with volume 300 that is 100.
            if(AD[i]+openinterest[i]!=0){
                AS[i]=(AD[i]-openinterest[i])*data.get(i).volume/(AD[i]+openinterest[i]);
            }
        }
        double fastDma[]= PbAnalyseFunc.DMA(AS,0.1);
        double slowDma[]= PbAnalyseFunc.DMA(AS,0.05);

        for(int i=0;i<count;i++){
            ASIG[i] = fastDma[i]-slowDma[i];
        }
        double lon1[]= PbAnalyseFunc.SUM0(ASIG,count);
        double lon3[]= PbAnalyseFunc.MA2(lon1,nof);
        // Seeds min and max from the first element, or from 0 when there are no bars.
        double maxF = count>0?lon1[0]:0;
        double minF = count>0?lon1[0]:0;
        for(int i=0;i<count;i++){
            maxF = Math.max(maxF,lon1[i]);
            minF = Math.min(minF,lon1[i]);
        }
        // Scales the series so its span has about five integer digits. Example: span 12,345 has
        // log10 4.09, giving 4, so decimal is 1 and scale is 10. A span under 1, or 0, clamps to
        // 0, which gives decimal 5. A span of 10^7 gives decimal -2, so values shrink.
        int decimal = (5-Math.max(0,(int) Math.log10(maxF-minF)));
        scale = Math.pow(10,decimal);
        for(int i=0;i<count;i++){
            lon1[i] = lon1[i]*scale;
            lon3[i] = lon3[i]*scale;
        }
        // Stores the factor times 10000, so the format methods divide by scale/10000 to undo the
        // rescale.
        scale*=10000;
        setRate((long) scale);
        // The first two outputs are the same array.
        return new double[][]{lon1,lon1,lon3};
    }

    @Override
    public int[] getPeriodParams(int output_num) {
        int[] period = new int[output_num];
        int []userParam=getUserParams();
        if(null==userParam||userParam.length<1){
            return period;
        }
        period[0] = 1;
        if (output_num>=2) {
            period[1] = 1;
        }
        if (output_num>=3) {
            // The averaged third output gets the user length plus one as its period.
            period[2] = userParam[0]+1;
        }
        return period;
    }

    @Override
    public String getIndexId() {
        return "LON";
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<>(new Pair<>(0.0,0.0),0.0);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        List<String> titles = new ArrayList<>();
        titles.add(getTitleDigest());
        if(indexBean!=null&&indexBean.OutputId!=null){
            List<String> outputs=indexBean.OutputId;
            int length = Math.min(outputs.size()
                    ,data.length);
            int decimal = getDecimal();
            // Digits shown: the index's decimal, capped at log10 of the stored scale and never
            // negative.
            int lonDecimal = Math.max(0,Math.min(decimal,(int) Math.log10(scale)));
            for(int i = 0; i < length; i ++){
                if(index < data[i].length){
                    titles.add(TextUtils.isEmpty(outputs.get(i))?formatString((data[i][index]/(scale/10000)),lonDecimal,stockRecord.VolUnit * 10000 )
                            :outputs.get(i) +": "+ formatString((data[i][index]/(scale/10000)),lonDecimal,stockRecord.VolUnit * 10000));
                }
            }
        }

        return titles;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        List<String> titles = new ArrayList<>();
        // Requires indexBean and its OutputId to be set. No digest line is added here, only the
        // formatted values.
        List<String> outputs=indexBean.OutputId;
        int length = Math.min(outputs.size()
                ,data.length);
        int decimal = getDecimal();
        int lonDecimal = Math.max(0,Math.min(decimal,(int) Math.log10(scale)));
        for(int i = 0; i < length; i ++){
            if(index < data[i].length){
                titles.add(TextUtils.isEmpty(outputs.get(i))?formatString((data[i][index]/(scale/10000)),lonDecimal,stockRecord.VolUnit * 10000 )
                        :outputs.get(i) +": "+ formatString((data[i][index]/(scale/10000)),lonDecimal,stockRecord.VolUnit * 10000));
            }
        }
        return titles;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        // Labels the axis in unscaled values, the same way the titles do.
        int decimal = getDecimal();
        int lonDecimal = Math.max(0,Math.min(decimal,(int) Math.log10(scale)));
        return super.getYCoordinates(maxValue/(scale/10000), minValue/(scale/10000),lonDecimal,stockRecord.VolUnit*10000);
    }
}
